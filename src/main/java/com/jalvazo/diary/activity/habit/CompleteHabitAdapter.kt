/*
 * Binds completed-habit rows with their colour, optional subtitle, check-in count in days and a
 * drawable found by name. A long press on a row starts a drag through the injected
 * ItemTouchHelper, and the row's button reports "activate" through onAction. The adapter owns its
 * list: submitList replaces it and moveItem reorders it in memory only. The order is persisted
 * only when saveOrder runs.
 */
package com.jalvazo.diary.activity.habit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R

/**
 * 已完成习惯适配器：支持拖拽排序
 */
class CompleteHabitAdapter(
        private val context: Context,
        private val itemTouchHelper: ItemTouchHelper,
        private val onAction: (Habit, String) -> Unit
) : RecyclerView.Adapter<CompleteHabitAdapter.ViewHolder>() {

    private val habits = mutableListOf<Habit>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.root)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val oneWordView: TextView = view.findViewById(R.id.tv_one_word)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail_image)
        val repeatInfoView: TextView = view.findViewById(R.id.recycle_repeat_info)
        val archiveButton: View = view.findViewById(R.id.btn_archiving)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_complete_habit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = habits.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val habit = habits[position]

        holder.titleView.text = habit.title

        if (!habit.subTitle.isNullOrEmpty()) {
            holder.oneWordView.visibility = View.VISIBLE
            holder.oneWordView.text = habit.subTitle
        } else {
            holder.oneWordView.visibility = View.GONE
        }

        try {
            // Any colour string that parseColor rejects, including a null one, falls back to the
            // fixed default colour.
            holder.rootView.setBackgroundColor(Color.parseColor(habit.color))
        } catch (e: Exception) {
            holder.rootView.setBackgroundColor(Color.parseColor("#A7CDCD"))
        }

        // Shows the check-in count followed by the day unit, e.g. 12 becomes "12天".
        holder.repeatInfoView.text = "${habit.checkInCount}天"

        val iconRes =
                if (habit.icon != null) {
                    // getIdentifier returns 0 when no drawable of that name exists, so an unknown
                    // name takes the same path as a null icon.
                    context.resources.getIdentifier(habit.icon, "drawable", context.packageName)
                } else {
                    0
                }
        if (iconRes != 0) {
            Glide.with(context).load(iconRes).into(holder.thumbnailView)
        } else {
            // Cancels any pending load into this recycled view, so an icon from the row's previous
            // binding can't appear later.
            Glide.with(context).clear(holder.thumbnailView)
            holder.thumbnailView.setImageDrawable(null)
        }

        // 长按拖拽：启动拖拽并消费事件
        holder.rootView.setOnLongClickListener {
            // Returning true consumes the long click, so no regular click fires after the drag
            // starts.
            itemTouchHelper.startDrag(holder)
            true
        }

        // 激活按钮点击
        holder.archiveButton.setOnClickListener { onAction(habit, "activate") }
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    fun submitList(data: List<Habit>) {
        habits.clear()
        habits.addAll(data)
        notifyDataSetChanged()
    }

    fun moveItem(from: Int, to: Int) {
        // Out-of-range indices are ignored without notifying the adapter.
        if (from < 0 || from >= habits.size || to < 0 || to >= habits.size) return
        // The item is removed first, then inserted at the target index. For example, [A,B,C] with
        // moveItem(0,2) becomes [B,C] and then [B,C,A].
        val item = habits.removeAt(from)
        habits.add(to, item)
        notifyItemMoved(from, to)
    }

    /**
     * Writes each habit's list index as its orderNum. After [B,C,A], the values are B=0, C=1 and
     * A=2. Only habits whose stored value differs are passed to updateHabit.
     */
    fun saveOrder() {
        habits.forEachIndexed { index, habit ->
            if (habit.orderNum != index) {
                habit.orderNum = index
                com.jalvazo.diary.controller.HabitController.updateHabit(habit)
            }
        }
    }
}
