/*
 * Shows one mood per row: its icon, its title, buttons that pop up the note and remark in a
 * bubble, and a complete button that hands the mood to the callback set through setCallback.
 * Built-in moods map the last segment of the icon path to a drawable, while custom moods load
 * through Glide. The first two rows can carry one-time swipe and drag hints whose done flags live
 * in a shared GuideState, and the drag hint only appears after the swipe hint has been touched.
 */
package app.mood.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Mood
import com.jalvazo.mooda.R
import com.jalvazo.mooda.controller.MoodaController
import com.xujiaji.happybubble.BubbleDialog
import com.miroto.mumulibrary.extentions.getDrawable
import com.miroto.mumulibrary.extentions.postDelayed
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.setThrottledClick
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.provider.RecyclerViewHolder

class MoodAdapter(private val mContext: Context) :
    BaseRecyclerAdapter<Mood>(R.layout.item_mood_recycle_bin) {


    interface OnMoodClickListener {
        /**
         * 点击情绪的时候
         * @param index 下标
         * @param data 情绪
         */
        fun onMoodClick(index: Int, data: Mood)
    }

    /**
     * Stays null until setCallback is called, and complete clicks before then do nothing.
     */
    private var callback: OnMoodClickListener? = null
    /**
     * Created on first access, so one GuideState is shared by all rows of this adapter.
     */
    val guideState by lazy { GuideState(mContext) }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun bindData(holder: RecyclerViewHolder, mood: Mood) {
        val icon = holder.getView<View>(R.id.iv_face) as ImageView
        // Cancelling any pending Glide load and clearing the image keeps a recycled row from
        // showing, or later receiving, the icon of the mood it held before.
        Glide.with(mContext).clear(icon)
        icon.setImageDrawable(null)
        // A custom icon whose path starts with neither http nor file stays blank, since the image
        // was cleared above.
        if (!mood.isCustom) {
            //启用默认的表情
            val ss: List<String> = mood.getIconPath().split('/')
            // Only the last path segment is the resource name: a path ending in /happy looks up
            // drawable happy, and getIdentifier returns 0 when no such drawable exists.
            val name = ss[ss.size - 1]
            val resId = mContext.resources.getIdentifier(
                name,
                "drawable", mContext.packageName
            )
            icon.setImageDrawable(getDrawable(resId))
        } else {
            //启用自定义的表情
            if (mood.getIconPath().startsWith("http")) {
                //从网络地址中加载
                Glide.with(mContext)
                    .load(MoodaController.resolveLivePhotoSource(mood.getIconPath()))
                    .centerCrop()
                    .into(icon)
            } else if (mood.getIconPath().startsWith("file")) {
                //从本地中加载
                Glide.with(mContext)
                    .load(MoodaController.resolveLivePhotoSource(mood.getIconPath()))
                    .centerCrop()
                    .into(icon)
            }
        }
        (holder.getView<View>(R.id.tv_title) as FontTextView).text = mood.getTitle()
        //点击笔记图标的时候
        holder.getView<View>(R.id.iv_note).setThrottledClick {
            val textView =
                LayoutInflater.from(mContext).inflate(R.layout.bubble_text, null)
            val textContent = textView.findViewById<TextView>(R.id.text)
            textContent?.setText(mood.getNote())
            BubbleDialog(mContext)
                .addContentView(textView)
                .setClickedView(this)
                .setTransParentBackground()
                .show()
        }
        //给评论标签添加点击事件
        holder.getView<View>(R.id.iv_remark).setThrottledClick {
            val textView =
                LayoutInflater.from(mContext).inflate(R.layout.bubble_text, null)
            val textContent = textView.findViewById<TextView>(R.id.text)
            textContent?.setText(mood.getRemark())
            BubbleDialog(mContext)
                .addContentView(textView)
                .setClickedView(this)
                .setTransParentBackground()
                .show()
        }
        //点击标记完成的时候
        holder.getView<View>(R.id.btn_complete)?.let {
            // The click reads the mood back from the button's tag and reads adapterPosition at
            // click time, so it reports the row's current position.
            it.tag = mood
            it.setThrottledClick {
                callback?.onMoodClick(holder.adapterPosition, it.tag as Mood)
            }
        }
        // A reused row starts with no hint, animation or touch listener from its earlier position.
        holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
        holder.getView<View>(R.id.ll_guide).setOnTouchListener(null)
        holder.getView<View>(R.id.tv_guide).clearAnimation()
        //显示向左滑动菜单按钮的提示
        if(!guideState.isFirstDone() && holder.adapterPosition == 0) {
            holder.getView<View>(R.id.ll_guide).visibility = View.VISIBLE
            holder.setText(R.id.tv_guide,"← 向左滑动呼出菜单")
            // Touching the hint marks the first guide done and hides it after postDelayed(500).
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs.
            holder.getView<View>(R.id.ll_guide).setOnTouchListener { v, event ->
                guideState.setFirstDone(true)
                postDelayed(500){
                    runOnMainThreadLater {
                        holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
                    }
                }
                return@setOnTouchListener false
            }
            // Slides the hint 20 pixels left and back, 800 ms per pass, reversing up to 1000
            // times, so it keeps moving while the row is shown.
            val animation = TranslateAnimation(0f, -20f, 0f, 0f)
            animation.interpolator = LinearInterpolator()
            animation.duration = 800
            animation.repeatCount = 1000
            animation.repeatMode = Animation.REVERSE
            holder.getView<View>(R.id.tv_guide).startAnimation(animation)
        }
        //显示长按拖动调整顺序的提示
        if(guideState.isFirstDone() && holder.adapterPosition == 1) {
            if(!guideState.isSecondDone()) {
                holder.getView<View>(R.id.ll_guide).visibility = View.VISIBLE
                holder.setText(R.id.tv_guide,"长按↑↓上下拖动调整顺序")
                holder.getView<View>(R.id.ll_guide).setOnTouchListener { v, event ->
                    guideState.setSecondDone(true)
                    postDelayed(500){
                        runOnMainThreadLater {
                            holder.getView<View>(R.id.ll_guide).visibility = View.INVISIBLE
                        }
                    }
                    return@setOnTouchListener false
                }
                // Moves from 10 pixels down to 10 pixels up and back, hinting at up and down
                // dragging.
                val animation = TranslateAnimation(0f, 0f, 10f, -10f)
                animation.interpolator = LinearInterpolator()
                animation.duration = 800
                animation.repeatCount = 1000
                animation.repeatMode = Animation.REVERSE
                holder.getView<View>(R.id.tv_guide).startAnimation(animation)
            }
        }
    }

    fun setCallback(callback: OnMoodClickListener) {
        this.callback = callback
    }

}
