package com.jalvazo.time.provider

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.amulyakhare.textdrawable.TextDrawable
import com.jalvazo.db.entity.MemoTodoGroup
import com.jalvazo.time.R
import com.jalvazo.time.utils.MainThreadUtils
import com.miroto.mumulibrary.utils.ColorUtils
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.provider.RecyclerViewHolder
import app.prefs.AppPreferences
import adapter.RecyclerItemProvider

/**
 * 待办事项列表项Provider
 */
class TodoGroupProvider(private val context: Context) : RecyclerItemProvider<MemoTodoGroup>(R.layout.item_todo_group_provider) {
    /**
     * This is overwritten on every bind, so it only holds the last row's drawable.
     */
    private var textDrawable: TextDrawable? = null

    // 定义接口
    interface ItemActionListener {
        fun onDelete(position:Int, item: MemoTodoGroup)
        fun onComplete(position:Int, item: MemoTodoGroup)
        fun onItemClick(position:Int, item: MemoTodoGroup)
        fun onEdit(position: Int, item: MemoTodoGroup)
    }
    

    /**
     * The listener stays null until setCallback runs, and until then every click handler does
     * nothing.
     */
    private var callback: ItemActionListener? = null
    fun setCallback(callback: ItemActionListener) {
        this.callback = callback
    }

    
    /**
     * The position is read when the click happens, not when the row was bound. The item comes from
     * the tag that convert set, so the cast throws if that tag is not a MemoTodoGroup.
     */
    private fun onDeleteClick(holder: RecyclerViewHolder, view: View) {
        callback?.let {
            it.onDelete(holder.getAdapterPosition(),view.tag as MemoTodoGroup)
        }
    }

    private fun onEditClick(holder: RecyclerViewHolder, view: View) {
        callback?.let {
            it.onEdit(holder.getAdapterPosition(),view.tag as MemoTodoGroup)
        }
    }

    private fun onItemClick(holder: RecyclerViewHolder, view: View) {
        callback?.let {
            it.onItemClick(holder.getAdapterPosition(),view.tag as MemoTodoGroup)
        }
    }

    private fun onCompleteClick(holder: RecyclerViewHolder, view: View) {
        callback?.let {
            it.onComplete(holder.getAdapterPosition(),view.tag as MemoTodoGroup)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: RecyclerViewHolder, data: MemoTodoGroup) {
        (holder.getView<View>(R.id.title) as FontTextView).text = data.content
        holder.getView<View>(R.id.title).setTag(data)
        // A new text-less round drawable is built on each bind, colored from the group's color
        // string, with subject_color also passed in.
        textDrawable = TextDrawable.builder().buildRound("",ColorUtils.parseColor(data.color, ContextCompat.getColor(context, R.color.subject_color)))
        (holder.getView<View>(R.id.iv_dot) as ImageView).setImageDrawable(textDrawable)
        holder.getView<View>(R.id.btn_delete).setTag(data)
        holder.getView<View>(R.id.btn_delete).setOnClickListener { view -> onDeleteClick(holder,view) }
        holder.getView<View>(R.id.btn_edit).setTag(data)
        holder.getView<View>(R.id.btn_edit).setOnClickListener { view -> onEditClick(holder,view) }
        holder.getView<View>(R.id.ll_main_container).setTag(data)
        holder.getView<View>(R.id.ll_main_container).setOnClickListener { view -> onItemClick(holder,view) }
        // Status 1 shows the activate label; any other status shows the layout's own label.
        val completeButton = holder.getView<View>(R.id.btn_complete) as Button
        // The first bind caches the button's layout text under the btn_complete key. A recycled
        // button that last showed the status-1 label can then get its original text back.
        if (completeButton.getTag(R.id.btn_complete) == null) completeButton.setTag(R.id.btn_complete, completeButton.text)
        completeButton.text = if (data.status == 1) "激活" else completeButton.getTag(R.id.btn_complete) as CharSequence
        // This plain tag is separate from the keyed tag, so storing the group here keeps the
        // cached label intact.
        holder.getView<View>(R.id.btn_complete).setTag(data)
        holder.getView<View>(R.id.btn_complete).setOnClickListener { view -> onCompleteClick(holder,view) }
        holder.setText(R.id.tv_numbers,data.numbers.toString())
        val appPreferences = AppPreferences(context)
        // Every bind first hides the guide and stops its animation, because a recycled row may
        // still show an earlier hint.
        holder.getView<View>(R.id.ll_guide).setVisibility(View.INVISIBLE)
        holder.getView<View>(R.id.tv_guide).clearAnimation()
        if (!appPreferences.isSlideMenuGuide() && holder.adapterPosition == 2){
            holder.getView<View>(R.id.ll_guide).setVisibility(View.VISIBLE)
            holder.setText(R.id.tv_guide,"← 向左滑动呼出菜单")
            // Touching the hint marks the swipe guide as seen and hides it 500 ms later. Returning
            // false leaves the touch unconsumed.
            holder.getView<View>(R.id.ll_guide).setOnTouchListener { view, motionEvent ->
                appPreferences.setSlideMenuGuide(true)
                
                MainThreadUtils.postDelayedOnMain({
                    holder.getView<View>(R.id.ll_guide).setVisibility(View.INVISIBLE)
                },500
                )
                false
            }
            // Slides the hint 20 px left and back. At 800 ms per run, 1000 repeats give 1001 runs,
            // about 13 minutes of motion.
            val translateAnimation = TranslateAnimation(0f,-20f,
                0f,0f);
            translateAnimation.setInterpolator(LinearInterpolator())
            translateAnimation.setDuration(800)
            translateAnimation.setRepeatCount(1000)
            translateAnimation.setRepeatMode(Animation.REVERSE)
            holder.getView<View>(R.id.tv_guide).startAnimation(translateAnimation)
        }
        // This requires the swipe flag to be set, while the hint above requires it to be unset, so
        // at most one of the two hints shows for any flag state.
        if (appPreferences.isSlideMenuGuide() && holder.adapterPosition==3) {
            if (!appPreferences.isTodoPressSortGuide()) {
                holder.getView<View>(R.id.ll_guide).setVisibility(View.VISIBLE)
                holder.setText(R.id.tv_guide, "长按↑↓上下拖动调整顺序")
                holder.getView<View>(R.id.ll_guide).setOnTouchListener { view, motionEvent ->
                    appPreferences.setTodoPressSortGuide(true)
                    MainThreadUtils.postDelayedOnMain({
                        holder.getView<View>(R.id.ll_guide).setVisibility(View.INVISIBLE)
                    }, 500
                    )
                    false
                }
                // Moves the hint vertically between 10 px down and 10 px up, with the same timing
                // as the swipe hint.
                val translateAnimation = TranslateAnimation(
                    0f,0f,
                    10f,-10f
                );
                translateAnimation.setInterpolator(LinearInterpolator())
                translateAnimation.setDuration(800)
                translateAnimation.setRepeatCount(1000)
                translateAnimation.setRepeatMode(Animation.REVERSE)
                holder.getView<View>(R.id.tv_guide).startAnimation(translateAnimation)
            }
        }
    }
}
