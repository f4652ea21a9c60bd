/*
 * Binds a list of FeedBackListRsp entries into RecyclerView rows, each showing the submitted topic
 * with up to three images and, once the state is Replied, the reply text, images and time.
 * Assigning feedbacks updates the item count through setDataCount, and onBindItemViewHolder reads
 * entries by position from that list. Relative image paths are made absolute against
 * UploadConfig.baseUrl before they go to SugImageAdapter, and tapping an image opens an XPopup
 * viewer at that index.
 */
package com.jalvazo.diary.recyclerview.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.jalvazo.diary.R
import com.jalvazo.diary.recyclerview.old.FootAdapter
import com.jalvazo.time.controller.UploadConfig
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.newapi.cashback.gen.models.FeedBackListRsp
import com.miroto.utillibrary.adapter.SugImageAdapter

class SuggestionAdapter() : FootAdapter() {
    /**
     * Line limit restored when a title tap finds no ellipsis.
     */
    private val maxLines = 1
    /**
     * Reassigned on every bind that shows images, so it only holds the last grid built; each image
     * RecyclerView keeps the one it was given.
     */
    private var layoutManager: GridLayoutManager? = null
    private var imageAdapter: SugImageAdapter? = null
    /**
     * Must be set to a non-null list, since the setter reads its size with !! to update the row
     * count.
     */
    var feedbacks: ArrayList<FeedBackListRsp>? = null
        set(value) {
            field = value
            setDataCount(feedbacks!!.size)
        }

    constructor(arts: ArrayList<FeedBackListRsp>) : this() {
        feedbacks = arts
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: FontTextView = itemView.findViewById(R.id.suggestion_title)
        val submitTimeView: FontTextView = itemView.findViewById(R.id.submitTime)
        val topicImageList: RecyclerView = itemView.findViewById(R.id.lin_sugImg)
        val replyContentView: FontTextView = itemView.findViewById(R.id.ReplyContent)
        val replyTimeView: FontTextView = itemView.findViewById(R.id.ReplyTime)
        val replyLayout: LinearLayout = itemView.findViewById(R.id.lin_reply)
        val divider: View = itemView.findViewById(R.id.divider)
        val replyImageList : RecyclerView = itemView.findViewById(R.id.lin_replyImg)
    }

    private fun toAbsoluteImageUrl(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return value
        if (value.startsWith("http://", ignoreCase = true) ||
            value.startsWith("https://", ignoreCase = true)
        ) {
            return value
        }

        val base = UploadConfig.baseUrl.trimEnd('/')
        return if (value.startsWith("/")) {
            "$base$value"
        } else {
            "$base/$value"
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder

        // The label span covers indices 0 to 5, the five characters of the prefix, so only the
        // label is coloured and the appended topic keeps the default colour.
        val topicBuilder = SpannableStringBuilder("我的工单：")
        val labelColor = ContextCompat.getColor(context!!, R.color.subject_color)
        topicBuilder.setSpan(ForegroundColorSpan(labelColor), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.titleView.text = topicBuilder.append("${feedbacks!![position].topicContent}")
        holder.titleView.setOnClickListener { view ->
            val isEllipsized = holder.titleView.layout.getEllipsisCount(holder.titleView.lineCount -1)
            val ellipsisCount= holder.titleView.layout.getEllipsisCount(holder.titleView.lineCount -1)
            if(isEllipsized>0){
            holder.titleView.maxHeight = context!!.resources.displayMetrics.heightPixels
            }else{
                holder.titleView.maxLines = maxLines
            }
        }

       // The image row appears when at least one of the three topic images is non-empty; only
       // non-empty ones are added, in order 1 to 3.
       if(!feedbacks!![position].topicImg1.isNullOrEmpty()||!feedbacks!![position].topicImg2.isNullOrEmpty()||!feedbacks!![position].topicImg3.isNullOrEmpty()){
            holder.topicImageList.visibility = View.VISIBLE
            val topicImages = ArrayList<String>()

            if (!feedbacks!![position].topicImg1.isNullOrEmpty()) {
                topicImages.add(toAbsoluteImageUrl(feedbacks!![position].topicImg1))
            }
            if (!feedbacks!![position].topicImg2.isNullOrEmpty()) {
                topicImages.add(toAbsoluteImageUrl(feedbacks!![position].topicImg2))
            }
            if (!feedbacks!![position].topicImg3.isNullOrEmpty()) {
                topicImages.add(toAbsoluteImageUrl(feedbacks!![position].topicImg3))
            }

            // Span count equals the image count, so all images sit in one row, e.g. two images
            // give two equal columns.
            layoutManager = GridLayoutManager(
                context,
                topicImages.size,
                RecyclerView.VERTICAL,
                false
            )
            holder.topicImageList.layoutManager = layoutManager
            imageAdapter = SugImageAdapter(context)
            imageAdapter!!.setData(topicImages)
            holder.topicImageList.adapter = imageAdapter
            imageAdapter!!.setOnItemClickListener { i, view ->
                openTopicImages(topicImages, i, view)
            }
        } else {
            // Hidden explicitly because views are recycled and may still show a previous row's
            // image list.
            holder.topicImageList.visibility = View.GONE
        }

        holder.submitTimeView.text = "${feedbacks!![position].addTime}"

        // Reply layout and divider are shown only for the Replied state; any other state hides
        // both for the same recycling reason.
        if (feedbacks!![position].topicState.value == "Replied") { //Answered
            holder.replyLayout.visibility = View.VISIBLE
            holder.divider.visibility = View.VISIBLE
            val replyBuilder = SpannableStringBuilder(feedbacks!![position].replySysName+"：")
            val replyLabelColor = ContextCompat.getColor(context!!, R.color.subject_color)
            // Span end is the length of name plus colon, so only that label is coloured.
            replyBuilder.setSpan(ForegroundColorSpan(replyLabelColor), 0, (feedbacks!![position].replySysName+"：").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.replyContentView.text = replyBuilder.append("${feedbacks!![position].replyContent}")
           if(!feedbacks!![position].replyImg1.isNullOrEmpty()||!feedbacks!![position].replyImg2.isNullOrEmpty()||!feedbacks!![position].replyImg3.isNullOrEmpty()){
                holder.replyImageList.visibility = View.VISIBLE
                val replyImages = ArrayList<String>()

                if (!feedbacks!![position].replyImg1.isNullOrEmpty()) {
                    replyImages.add(toAbsoluteImageUrl(feedbacks!![position].replyImg1))
                }
                if (!feedbacks!![position].replyImg2.isNullOrEmpty()) {
                    replyImages.add(toAbsoluteImageUrl(feedbacks!![position].replyImg2))
                }
                if (!feedbacks!![position].replyImg3.isNullOrEmpty()) {
                    replyImages.add(toAbsoluteImageUrl(feedbacks!![position].replyImg3))
                }

                // Same one-row grid as the topic images, sized by the reply image count.
                layoutManager = GridLayoutManager(context, replyImages.size, RecyclerView.VERTICAL, false)
                holder.replyImageList.layoutManager = layoutManager
                imageAdapter = SugImageAdapter(context)
                imageAdapter!!.setData(replyImages)
                holder.replyImageList.adapter = imageAdapter
                imageAdapter!!.setOnItemClickListener { i, view ->
                    openReplyImages(replyImages, i, view)
                }
            } else {
                holder.replyImageList.visibility = View.GONE
            }

            holder.replyTimeView.text = "${feedbacks!![position].replyTime}"
        } else {
            holder.replyLayout.visibility = View.GONE
            holder.divider.visibility = View.GONE
        }
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.suggestion_item_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Opens the viewer at the tapped index i over the whole list; an empty list opens nothing.
     */
    private fun openTopicImages(list: ArrayList<String>, i: Int, v: View) {
        if (list.isNotEmpty() == true) {
            XPopup.Builder(context)
                .asImageViewer(null, i, list, { _, _ -> },  MedalImageLoader())
                .show()
        }
    }
    private fun openReplyImages(list: ArrayList<String>, i: Int, v: View) {
        if (list.isNotEmpty() == true) {
            XPopup.Builder(context)
                .asImageViewer(null, i, list, { _, _ -> }, MedalImageLoader())
                .show()
        }
    }
}
