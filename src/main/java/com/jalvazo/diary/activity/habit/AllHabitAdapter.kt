/*
 * Binds habit cards for a RecyclerView from an adapter-owned list that submitList replaces
 * wholesale and moveItem reorders. Each bind fills the title, subtitle, background color, check-in
 * count and icon. It reports taps to actionListener as the habit plus an action tag and hands the
 * holder to longClickListener on long press. Two one-time hints are kept in SharedPreferences. A
 * slide hint shows on row 0 first, then, once that is dismissed, a drag hint on row 1.
 */
package com.jalvazo.diary.activity.habit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R
import java.util.Collections

class AllHabitAdapter(
    private val context: Context,
    private val actionListener: (Habit, String) -> Unit
) : RecyclerView.Adapter<AllHabitAdapter.ViewHolder>() {

    /**
     * Backing list owned by the adapter; habits returns a copy, so callers see the current order,
     * including after moveItem, without being able to change it.
     */
    private val items = mutableListOf<Habit>()
    val habits get() = items.toList()

    /**
     * Receives the row's holder on long press.
     */
    var longClickListener: ((AllHabitAdapter.ViewHolder) -> Unit)? = null
    /**
     * Replaces every row and redraws them all, with no diffing.
     */
    fun submitList(data: List<Habit>) {
        items.clear(); items.addAll(data); notifyDataSetChanged()
    }

    companion object {
        /**
         * Preference file and keys recording which one-time hints have already been touched.
         */
        private const val GUIDE_PREF_NAME = "all_habit_item_guide"
        private const val SLIDE_MENU_SHOWN_KEY = "slide_menu_shown"
        private const val DRAG_SORT_SHOWN_KEY = "drag_sort_shown"
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_all_habit, parent, false)
        )

    override fun getItemCount() = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.root)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val oneWordView: TextView = view.findViewById(R.id.tv_one_word)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail_image)
        val repeatInfoView: TextView = view.findViewById(R.id.recycle_repeat_info)
        val editButton: View = view.findViewById(R.id.btn_edit)
        val deleteButton: View = view.findViewById(R.id.btn_delete)
        val archiveButton: View = view.findViewById(R.id.btn_archiving)
        val guideLayout: LinearLayout = view.findViewById(R.id.ll_guide)
        val guideText: TextView = view.findViewById(R.id.tv_guide)
    }

    /**
     * Resets the recycled holder first, because it may still carry the bubble, animation and touch
     * listener from an earlier row; without this the hint would reappear on the wrong habit.
     */
    private fun showGuideIfNeeded(holder: AllHabitAdapter.ViewHolder) {
        holder.guideLayout.clearAnimation()
        holder.guideText.clearAnimation()
        holder.guideLayout.visibility = View.GONE
        holder.guideLayout.setOnTouchListener(null)

        val prefs = context.getSharedPreferences(
            GUIDE_PREF_NAME,
            Context.MODE_PRIVATE
        )
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || items.isEmpty()) {
            return
        }

        // The drag hint targets the second row, or the first when only one habit exists.
        val secondPosition = if (items.size > 1) 1 else 0
        val shouldShowSlideGuide =
            !prefs.getBoolean(SLIDE_MENU_SHOWN_KEY, false) && position == 0
        // Requires the slide flag, so at most one hint is pending. For example, with 3 habits, the
        // slide flag true and the drag flag false, only position 1 gets the drag hint.
        val shouldShowDragGuide =
            prefs.getBoolean(SLIDE_MENU_SHOWN_KEY, false) &&
                    !prefs.getBoolean(DRAG_SORT_SHOWN_KEY, false) &&
                    position == secondPosition

        if (shouldShowSlideGuide) {
            showGuideBubble(
                holder = holder,
                message = "← 向左滑动呼出菜单",
                animation = TranslateAnimation(0f, -20f, 0f, 0f)
            ) {
                // Stored on the first touch of the bubble, so later binds skip this hint.
                prefs.edit().putBoolean(SLIDE_MENU_SHOWN_KEY, true).apply()
            }
        } else if (shouldShowDragGuide) {
            showGuideBubble(
                holder = holder,
                message = "按住不放，上下拖拽调整顺序",
                animation = TranslateAnimation(0f, 0f, 10f, -10f)
            ) {
                prefs.edit().putBoolean(DRAG_SORT_SHOWN_KEY, true).apply()
            }
        }
    }



    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AllHabitAdapter.ViewHolder, position: Int) {
        val habit = items[position]
        holder.titleView.text = habit.title

        // A null or empty subtitle hides the line; otherwise the line is made visible again,
        // because a recycled view may have been hidden.
        if (habit.subTitle.isNullOrEmpty()) holder.oneWordView.visibility = View.GONE
        else {
            holder.oneWordView.visibility = View.VISIBLE
            holder.oneWordView.text = habit.subTitle
        }

        // parseColor throws on a malformed string; any exception gives the card a fixed fallback
        // color instead.
        try {
            holder.rootView.setBackgroundColor(Color.parseColor(habit.color));
        } catch (e: Exception) {
            holder.rootView.setBackgroundColor(
                Color.parseColor("#A7CDCD")
            ); // fallback
        }

        holder.repeatInfoView.text = "${habit.checkInCount}天";

        // 显示图标
        val resId = habit.icon?.let {
            context.resources.getIdentifier(it, "drawable", context.packageName)
        } ?: 0
        if (resId != 0) Glide.with(context).load(resId).into(holder.thumbnailView)
        else {
            // Cancels any pending load and drops the old image, so a recycled row does not show
            // the previous habit's icon.
            Glide.with(context).clear(holder.thumbnailView)
            holder.thumbnailView.setImageDrawable(null)
        }

        // 交互逻辑
        holder.rootView.setOnClickListener { actionListener(habit, "click") }
        // Always returns true, consuming the long press even when no listener is set.
        holder.rootView.setOnLongClickListener {
            longClickListener?.invoke(holder); true
        }
        // Together with click, the tags edit, delete and archive are the strings actionListener
        // must handle.
        holder.editButton.setOnClickListener { actionListener(habit, "edit") }
        holder.deleteButton.setOnClickListener { actionListener(habit, "delete") }
        holder.archiveButton.setOnClickListener { actionListener(habit, "archive") }

        // Runs on every bind, so the hint state follows the row now shown in this holder.
        showGuideIfNeeded(holder)

    }


    /**
     * Ignores out-of-range indices; otherwise exchanges the two entries and notifies a move, e.g.
     * moveItem(2, 3) puts the habit from index 2 at index 3 and the one from 3 at 2.
     */
    fun moveItem(from: Int, to: Int) {
        if (from in items.indices && to in items.indices) {
            Collections.swap(items, from, to)
            notifyItemMoved(from, to)
        }
    }

    /**
     * Shows the bubble with its message, starts the looping animation on the text and calls
     * onFinished when the bubble is touched.
     */
    private fun showGuideBubble(
        holder: AllHabitAdapter.ViewHolder,
        message: String,
        animation: TranslateAnimation,
        onFinished: () -> Unit
    ) {
        holder.guideLayout.visibility = View.VISIBLE
        holder.guideText.text = message

        // Fires on each touch event, rewriting the same flag, then hides the bubble 500 ms later;
        // returning false leaves the event unconsumed.
        holder.guideLayout.setOnTouchListener { _, _ ->
            onFinished()
            holder.guideLayout.postDelayed({
                // INVISIBLE keeps the bubble's space until the next bind resets it to GONE.
                holder.guideLayout.visibility = View.INVISIBLE
            }, 500)
            false
        }

        // Each leg lasts 800 ms and reverses on repeat, so the text slides out and back, e.g.
        // between 0 and -20 px horizontally for the slide hint.
        animation.interpolator = LinearInterpolator()
        animation.duration = 800
        animation.repeatCount = 1000
        animation.repeatMode = Animation.REVERSE
        holder.guideText.startAnimation(animation)
    }
}
