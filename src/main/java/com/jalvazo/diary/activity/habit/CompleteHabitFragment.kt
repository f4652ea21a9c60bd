/*
 * Shows the habits returned by HabitController.getHabitsByGroup(userId, 1) in a vertical list that
 * can be sorted by dragging, and reads them again on every resume and after each action. The
 * fragment is the drag listener. ItemTouchHelper reports moves to onMove, which reorders the
 * adapter, and onDragFinished asks the adapter to save the order. Row actions come back from the
 * adapter as strings: "activate" unarchives a habit and "delete" asks for confirmation, and both
 * end in refreshList. A view flipper switches between children depending on whether the query
 * found anything.
 */
package com.jalvazo.diary.activity.habit

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.utils.DensityUtils
import com.jalvazo.time.view.viewflipper.MyViewFlipper
import com.miroto.utillibrary.provider.ListSpacingItemDecoration
import com.miroto.utillibrary.view.MyItemTouchHelperCallback
import com.miroto.utillibrary.view.OnItemMoveListener
import com.miroto.utillibrary.view.SwipeItemLayout

/**
 * 完成的习惯列表Fragment
 * 使用 RecyclerView + 拖拽排序
 */
class CompleteHabitFragment : Fragment(R.layout.fragment_habit), OnItemMoveListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CompleteHabitAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    private var userId: Long = 0

    /**
     * The layout animation plays only the first time a non-empty list is shown, and later
     * refreshes skip it.
     */
    private var animateLayout = true
    /**
     * Stays true until the first refreshList finishes, whether or not that refresh found habits.
     */
    private var initialLoad = true

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.habit_toolbar_container)?.visibility = View.GONE
        // The default group's id is stored under userId and passed to every list query below.
        userId = HabitController.getOrCreateDefaultGroup().id

        recyclerView = view.findViewById(R.id.recyclerView)

        // Long-press drag is disabled here, and the same helper is also handed to the adapter.
        val callback = object : MyItemTouchHelperCallback(this) {
            override fun isLongPressDragEnabled(): Boolean = false
        }
        itemTouchHelper = ItemTouchHelper(callback)

        adapter = CompleteHabitAdapter(
            requireContext(),
            itemTouchHelper
        ) { habit, action -> onHabitAction(habit, action) }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(requireContext())
        )
        recyclerView.addItemDecoration(
            ListSpacingItemDecoration(DensityUtils.dpToPx(requireContext(), 12f))
        )
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            requireContext(),
            R.anim.layout_animation_from_bottom
        )
        recyclerView.adapter = adapter

        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun refreshList() {
        // Returns without doing anything when there is no view or no flipper, so a refresh outside
        // the view's lifetime does nothing.
        val rootView = view ?: return
        val viewFlipper = rootView.findViewById<MyViewFlipper>(R.id.vf_container) ?: return

        if (initialLoad) {
            // Child 1 is shown only on the first refresh, before the query runs. Child 2 is shown
            // when the query returns nothing, and child 0 otherwise.
            viewFlipper.displayedChild = 1
        }

        val habits = HabitController.getHabitsByGroup(userId, 1)
        adapter.submitList(habits)

        if (habits.isEmpty()) {
            viewFlipper.displayedChild = 2
        } else {
            viewFlipper.displayedChild = 0
            if (animateLayout) {
                animateLayout = false
                recyclerView.scheduleLayoutAnimation()
            }
        }

        initialLoad = false
    }

    /**
     * Runs once a drag ends, after its onMove calls, so the order is saved once per drag rather
     * than once per step.
     */
    override fun onDragFinished() {
        adapter.saveOrder()
    }

    override fun onDragStarted() {
    }

    override fun onMove(srcPosition: Int, targetPosition: Int) {
        adapter.moveItem(srcPosition, targetPosition)
    }

    /**
     * Action strings other than "activate" and "delete" are ignored.
     */
    private fun onHabitAction(habit: Habit, action: String) {
        when (action) {
            "activate" -> {
                HabitController.unarchiveHabit(habit.id)
                refreshList()
            }
            "delete" -> showDeleteConfirm(habit)
        }
    }

    /**
     * The habit is deleted only from the positive button. The negative button has no listener and
     * only closes the dialog.
     */
    private fun showDeleteConfirm(habit: Habit) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除习惯")
            .setMessage("确定要删除「${habit.title}」吗？")
            .setPositiveButton("删除") { _, _ ->
                HabitController.deleteHabit(habit.id)
                refreshList()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
