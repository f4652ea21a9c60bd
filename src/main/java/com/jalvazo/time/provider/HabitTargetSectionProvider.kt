/*
 * Binds a section row holding a nested horizontal list of habits, passing taps on a habit to
 * onHabitClicked. The nested list is set up only on its first bind and then just receives each
 * section's habits. Its touch listener switches the parent's touch interception on and off, so
 * horizontal drags stay inside the nested list.
 */
package com.jalvazo.time.provider

import android.content.Context
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvazo.db.entity.Habit
import com.jalvazo.time.R
import com.jalvazo.time.bean.HabitTodoTargetSection
import com.miroto.utillibrary.provider.RecyclerViewHolder
import adapter.RecyclerItemProvider

class HabitTargetSectionProvider(
    private val context: Context,
    private val onHabitClicked: (Habit) -> Unit
) : RecyclerItemProvider<HabitTodoTargetSection>(R.layout.item_todo_habit_target_section) {

    override fun convert(holder: RecyclerViewHolder, data: HabitTodoTargetSection) {
        val recyclerView = holder.getView<View>(R.id.rv_habit_grid) as RecyclerView
        // A null layout manager means the view has not been set up yet. Recycled views skip this
        // block and keep their HabitGridAdapter, which only gets the new habit list.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.itemAnimator = null
            recyclerView.setOnTouchListener { view, motionEvent -> handleTouchIntercept(view, motionEvent) }
            recyclerView.adapter = HabitGridAdapter(context, onHabitClicked)
        }

        (recyclerView.adapter as? HabitGridAdapter)?.submitList(data.habits)
    }

    /** Keeps the parent from intercepting touches while the horizontal grid is being dragged. */
    private fun handleTouchIntercept(view: View, motionEvent: MotionEvent): Boolean {
        // Down, up, move and cancel are the only actions in this range. Returning false in every
        // case leaves the event to the RecyclerView's own handling.
        if (motionEvent.actionMasked !in MotionEvent.ACTION_DOWN..MotionEvent.ACTION_CANCEL) {
            return false
        }
        val parent = view.parent
        if (motionEvent.actionMasked == MotionEvent.ACTION_UP || motionEvent.actionMasked == MotionEvent.ACTION_CANCEL) {
            parent?.requestDisallowInterceptTouchEvent(false)
        } else {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }
}
