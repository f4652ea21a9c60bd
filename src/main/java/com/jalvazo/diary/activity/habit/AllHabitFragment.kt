/*
 * Shows the habits of the default group in a list where the user can open, edit, archive, delete
 * or drag-reorder them. onViewCreated wires the adapter, the swipe touch listener, row spacing, a
 * layout animation and an ItemTouchHelper. The helper's own long-press drag is off, so drags start
 * only from the adapter's long-click callback through startDrag. onResume and every confirmed
 * archive or delete reload the list through refreshHabits, which switches a view flipper between
 * its children. Moves during a drag change only the adapter's list; the new order is written once,
 * when the row is released.
 */
package com.jalvazo.diary.activity.habit

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.jalvazo.db.entity.Habit
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.utils.DensityUtils
import com.jalvazo.time.view.viewflipper.MyViewFlipper
import com.miroto.mumulibrary.utils.FontUtils
import com.miroto.utillibrary.provider.ListSpacingItemDecoration
import com.miroto.utillibrary.view.SwipeItemLayout

/**
 * 全部习惯 Fragment
 */
class AllHabitFragment : Fragment(R.layout.fragment_all_habit) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AllHabitAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Id of the default group, read once in onViewCreated; refreshHabits queries habits by it.
     */
    private var currentBookId = 0L
    /**
     * Set by onMove and cleared in clearView, so a drag that never changed position writes
     * nothing.
     */
    private var orderChanged = false
    
    // 动画标记：仅在首次显示数据时播放布局动画
    private var needsLayoutAnimation = true
    // 是否是首次加载
    private var isFirstLoad = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        currentBookId = HabitController.getOrCreateDefaultGroup().id
        recyclerView = view.findViewById(R.id.recyclerView)

        adapter = AllHabitAdapter(requireContext()) { habit, actionType ->
            handleAction(habit, actionType)
        }
        // This is the only way a drag starts, because isLongPressDragEnabled returns false below.
        adapter.longClickListener = { viewHolder ->
            startDrag(viewHolder)
        }
        
        // RecyclerView 配置
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(requireContext()))
        recyclerView.addItemDecoration(ListSpacingItemDecoration(DensityUtils.dpToPx(requireContext(), 12.0f)))
        // 设置布局动画
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_animation_from_bottom)
        recyclerView.adapter = adapter

        // Drag flags are UP or DOWN and swipe flags are 0, so onSwiped never has work to do.
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = vh.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                // Positions are NO_POSITION while a holder is being removed or rebound. Returning
                // false tells the helper nothing moved. For example, dragging row 3 over row 1
                // calls moveItem(3, 1).
                if (from != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && from != to) {
                    orderChanged = true
                    adapter.moveItem(from, to)
                    return true
                }
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isLongPressDragEnabled(): Boolean = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Dims the dragged row; clearView restores full opacity when the drag ends.
                    viewHolder?.itemView?.alpha = 0.6f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
                // clearView runs once when the dragged row is released, so the reorder is
                // persisted once per gesture, not on every onMove.
                if (orderChanged) {
                    orderChanged = false
                    // Passes the adapter's list in its current on-screen order.
                    HabitController.reorderHabits(adapter.habits)
                }
            }
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onResume() {
        super.onResume()
        refreshHabits()
    }

    private fun refreshHabits() {
        // Does nothing when the fragment has no view or the layout has no flipper.
        view?.let { v ->
            val vf = v.findViewById<MyViewFlipper>(R.id.vf_container)
            vf?.let {
                // 加载数据
                if (isFirstLoad) {
                    // Child 1 shows only before the first query. Later refreshes keep the current
                    // child until the result is known.
                    it.displayedChild = 1
                }
                
                val list = HabitController.getHabitsByGroup(
                    currentBookId, 
                    0)
                adapter.submitList(list)
                
                // 根据数据显示状态
                if (list.isEmpty()) {
                    it.displayedChild = 2 // 空状态
                } else {
                    it.displayedChild = 0 // 正常内容
                     // 首次有数据时播放列表动画
                    if (needsLayoutAnimation) {
                        needsLayoutAnimation = false
                        recyclerView.scheduleLayoutAnimation()
                    }
                }
                isFirstLoad = false
            }
        }
    }

    private fun handleAction(habit: Habit, actionType: String) {
        // Action strings come from the adapter; any other string is ignored.
        when (actionType) {
            "click" -> HabitDetailActivity.start(requireContext(), habit.id)
            "edit" -> AddHabitActivity.startEdit(requireContext(), habit.id)
            "archive" -> showArchiveDialog(habit)
            "delete" -> showDeleteDialog(habit)
        }
    }

    private fun showArchiveDialog(habit: Habit) {
        val font = FontUtils.getTypeface(requireContext())
        MaterialDialog(requireContext()).apply {
            title(text = "完成习惯")
            message(text = "确定要归档「${habit.title}」吗？")
            // The habit is archived only on the positive button; the negative button just closes
            // the dialog.
            positiveButton(text = "确定") { archiveHabit(habit) }
            negativeButton(text = "取消")
            // Applies the app font to the dialog's view before it is shown.
            FontUtils.applyTypeface(view, font)
        }.show()
    }

    private fun archiveHabit(habit: Habit) {
        HabitController.archiveHabit(habit.id)
        // Reloads so the list reflects the change; this may switch the flipper to the empty child.
        refreshHabits()
    }

    private fun showDeleteDialog(habit: Habit) {
        val font = FontUtils.getTypeface(requireContext())
        MaterialDialog(requireContext()).apply {
            title(text = "删除习惯")
            message(text = "确定要删除「${habit.title}」吗？")
            positiveButton(text = "删除") { deleteHabit(habit) }
            negativeButton(text = "取消")
            FontUtils.applyTypeface(view, font)
        }.show()
    }

    private fun deleteHabit(habit: Habit) {
        HabitController.deleteHabit(habit.id)
        refreshHabits()
    }

    private fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        // Called from the adapter's long-click callback with that row's holder.
        itemTouchHelper.startDrag(viewHolder)
    }
}
