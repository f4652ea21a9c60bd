/*
 * Binds each MoodaDiary as a detail card built around a MoodaEditText sticker view, plus a lunar
 * toggle icon, a location icon and a comment timeline read from commentsByDate. Binding is
 * asynchronous. convert tags the sticker view with item.id, clears its old content, builds the
 * week, day and lunar strings, and then asks MoodaController.loadMoodBitmap for the image.
 * bindStickerBitmap drops a result whose tag no longer matches, so a late bitmap never lands on a
 * row rebound to another diary. Detach pauses animations, attach resumes them, and recycling (or
 * failed recycling) clears the view. The comment and lunar setters do not notify, so only later
 * binds see their changes.
 */
package com.jalvazo.mooda.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.LunarCalendar
import com.jalvazo.db.entity.MoodDiaryComment
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.span.MoodaImageGetter
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.mooda.utils.DateUtils
import com.jalvazo.mooda.widget.MoodCommentTimelineView
import com.jalvazo.mooda.widget.MoodaEditText
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.manager.ActivityStackManager
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class MoodDetailAdapter(
    private var showLunar: Boolean = false,
) : BaseQuickAdapter<MoodaDiary, BaseViewHolder>(R.layout.adapter_mood_detail_item) {

    /**
     * Receives the anchor view and the clicked comment from any row's timeline; while it is null,
     * clicks do nothing.
     */
    var commentClickListener: ((View, MoodDiaryComment) -> Unit)? = null

    /** dateId (yyyyMMdd) → 该日所有评论 */
    private val commentsByDate = HashMap<Long, List<MoodDiaryComment>>()

    /**
     * Replaces the whole map, so a date absent from `data` loses its comments on the next bind.
     */
    fun setComments(data: Map<Long, List<MoodDiaryComment>>) {
        commentsByDate.clear()
        commentsByDate.putAll(data)
    }

    /**
     * Overwrites a single date's list; an empty list hides that row's timeline when it is next
     * bound.
     */
    fun putCommentsForDate(dateId: Long, comments: List<MoodDiaryComment>) {
        commentsByDate[dateId] = comments
    }

    fun setLunarVisible(visible: Boolean) {
        showLunar = visible
    }

    /**
     * Parses diary ids whose digits follow the yyyyMMdd pattern back into a Date.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.getView<MoodaEditText>(R.id.sticker_layout_root).resumeAnimations()
    }

    /**
     * The sticker view is cleared even when recycling fails, so its content and animations are
     * released either way.
     */
    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        val result = super.onFailedToRecycleView(holder)
        clearStickerView(holder)
        return result
    }

    /**
     * Detaching only pauses animations, and attaching resumes them. The content is kept so the row
     * can reattach without a rebind.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val moodaEditText = holder.getView<MoodaEditText>(R.id.sticker_layout_root)
        moodaEditText.pauseAnimations()
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        clearStickerView(holder)
    }

    override fun convert(holder: BaseViewHolder, item: MoodaDiary) {
        OverScrollDecoratorHelper.setUpOverScroll(holder.getView<HorizontalScrollView>(R.id.soft_toolbar))

        // 农历 toggle
        val imgLunar = holder.getView<View>(R.id.img_lunar)
        imgLunar.visibility = if (showLunar) View.VISIBLE else View.GONE

        // 评论时间轴
        val commentView = holder.getView<MoodCommentTimelineView>(R.id.comment_timeline)
        // A date with no entry gets an empty list, which hides the timeline and shrinks the bottom
        // padding below.
        val comments = commentsByDate[item.id] ?: emptyList()
        commentView.visibility = if (comments.isEmpty()) View.GONE else View.VISIBLE
        commentView.setComments(comments)
        // The click handler forwards to commentClickListener, which is read at click time, so
        // later reassignment still takes effect.
        commentView.setOnCommentClick { anchor, comment -> dispatchCommentClick(anchor, comment) }

        val locationName = item.locationName
        if (locationName.isNullOrEmpty()) {
            holder.getView<View>(R.id.img_location).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.img_location).visibility = View.VISIBLE
        }

        var week = ""
        var day = ""
        var dayNum = ""
        val stickerRoot = holder.getView<MoodaEditText>(R.id.sticker_layout_root)
        // 贴纸底部间距随是否显示评论扩展
        val basePadding = dpToPx(2f)
        // With comments present, 56dp of bottom padding leaves room for the timeline; without them
        // it is 10dp.
        val bottomPadding = if (comments.isEmpty()) dpToPx(10f) else dpToPx(56f)
        stickerRoot.setPadding(basePadding, basePadding, basePadding, bottomPadding)
        val rootTag = item.id
        // The tag stored under this view's id holds the diary id that bindStickerBitmap compares
        // against when the bitmap arrives.
        stickerRoot.setTag(R.id.sticker_layout_root, rootTag)
        stickerRoot.visibility = View.VISIBLE
        // Old frames and content are dropped before the asynchronous load, so the previous diary
        // is not shown while waiting.
        stickerRoot.stopFrameLoop()
        stickerRoot.releaseContent()
        // If parsing fails, all three texts become "unknown"; a lunar lookup failure on its own
        // only leaves the lunar text empty.
        try {
            val date = dateFormat.parse(item.id.toString())
            val dateText = DateUtils.format("yyyyMMddE", date)
            week = DateUtils.getWeek(dateText)
            day = DateUtils.getDay(dateText)
            val yyyy = item.id.toString()
            val year = yyyy.substring(0, 4).toInt()
            val month = yyyy.substring(4, 6).toInt()
            val todayNum = yyyy.substring(6, 8).toInt()
            LunarCalendar.init(
                ActivityStackManager.getTopActivity()
            )
            dayNum = runCatching {
                LunarCalendar.getLunarText(year, month, todayNum)
            }.getOrDefault("")
        } catch (e: ParseException) {
            e.printStackTrace()
            week = "unknown"
            day = "unknown"
            dayNum = "unknown"
        }

        val textGravity = MoodaController.getTextGravityValue()
        stickerRoot.gravity = textGravity
        val size = dpToPx(120f)
        // The callback may run after this holder has been rebound or recycled, which is why the
        // tag check in bindStickerBitmap exists.
        MoodaController.loadMoodBitmap(item.moodid, size, size) { bitmap ->
            bindStickerBitmap(stickerRoot, rootTag, week, day, dayNum, item, bitmap)
        }
    }

    private fun bindStickerBitmap(
        stickerRoot: MoodaEditText,
        rootTag: Long,
        week: String,
        day: String,
        dayNum: String,
        item: MoodaDiary,
        stickerBitmap: Bitmap,
    ) {
        // Kotlin's != compares with equals, so the result is dropped once the tag was cleared to
        // null or replaced by another diary's id.
        if (stickerRoot.getTag(R.id.sticker_layout_root) != rootTag) {
            return
        }
        stickerRoot.bindMood(
            week,
            day,
            dayNum,
            item.moodid,
            stickerBitmap,
            item.moodTitle,
            item.image_url,
            item.content,
            item.tickers,
            false,
            MoodaController.getWeather(item.weather)
        )
        stickerRoot.visibility = View.VISIBLE
        // Animated moods start their animations; all others have the frame loop stopped.
        if (item.isAnimation()) {
            stickerRoot.enableAnimations()
        } else {
            stickerRoot.stopFrameLoop()
        }
    }

    private fun dispatchCommentClick(anchor: View, comment: MoodDiaryComment) {
        commentClickListener?.invoke(anchor, comment)
    }

    private fun updateImageVisibility(imgSticker: ImageView, item: MoodaDiary) {
        // The sticker image is hidden only for uploaded diaries whose image is either not local or
        // a built-in resource.
        if (item.isAlreadyUploadToServer && (!BuiltinResourceUtils.isLocalImage(item.image_url) || BuiltinResourceUtils.isBuiltinResource(
                item.image_url
            ))
        ) {
            imgSticker.visibility = View.GONE
        } else {
            imgSticker.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the keyed tag makes any pending bitmap callback for this row return early before
     * the view is paused, released and stopped.
     */
    private fun clearStickerView(holder: BaseViewHolder) {
        with(holder.getView<TextView>(R.id.sticker_layout_root)) {
            setTag(R.id.sticker_layout_root, null)
            (tag as? MoodaImageGetter)?.clear()
            if (this is MoodaEditText) {
                pauseAnimations()
                releaseContent()
                stopFrameLoop()
            }
        }
    }
}
