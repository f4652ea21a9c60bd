/*
 * Lets the user choose which grid items are shown and in what order, either for the
 * common-functions layout (type 1) or for the help center (any other type). Two RecyclerViews are
 * backed by the visibleItems and hiddenItems lists. Tapping a shown item plays an explosion and
 * moves it to the hidden list, tapping a hidden item appends it to the shown list, and long-press
 * dragging reorders the shown list. Each change is reported to GridViewController through
 * hideItem, showItem or saveOrder, and both titles are rewritten to show the new counts.
 * onViewCreated must create the adapters in setupRecyclerViews before loadItems notifies them.
 */
package com.jalvazo.diary.fragment.second

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.R
import com.jalvazo.diary.adapter.MineFunctionConfigGridAdapter
import com.jalvazo.diary.controller.GridViewController
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.mooda.explosionfield.ExplosionField
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.mumulibrary.extentions.getStatusBarHeight
import com.miroto.mumulibrary.view.FontTextView
import com.miroto.utillibrary.widget.TopToolBar

/**
 * 功能区域：“常用功能/帮助中心”自定义显示设置页。
 */
class BtnGridViewSettingFragment : Fragment() {
    companion object {
        /**
         * The type is stored under the "type" key that onViewCreated reads; only 1 selects the
         * common-functions mode, and every other value selects the help center.
         */
        fun newInstance(type: Int): BtnGridViewSettingFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            return BtnGridViewSettingFragment() .apply {
                arguments = bundle

            }
        }
    }

    private lateinit var controller: GridViewController
    private var explosionField: ExplosionField? = null
    private var spanMode: Int = 1
    /**
     * Set by onMove during a drag and cleared in clearView after the order is saved, so a drag
     * that moves nothing saves nothing.
     */
    private var changed = false

    private lateinit var visibleAdapter: MineFunctionConfigGridAdapter
    private lateinit var hiddenAdapter: MineFunctionConfigGridAdapter

    /**
     * These lists are passed to the adapters and are only changed in place, each time followed by
     * notifyDataSetChanged so the grids redraw.
     */
    private val visibleItems = mutableListOf<GridViewController.GridItem>()
    private val hiddenItems = mutableListOf<GridViewController.GridItem>()

    /**
     * Registered in onViewCreated with the view lifecycle owner, so it is active only while the
     * view exists; a back press goes to canHandleBack, like the toolbar's left button.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@BtnGridViewSettingFragment.canHandleBack()
        }
    }

    private fun getHiddenRecyclerView(): RecyclerView = requireView().findViewById(R.id.btn_grid_view_hidden)

    private fun getVisibleRecyclerView(): RecyclerView = requireView().findViewById(R.id.btn_grid_view_visible)

    private fun getTopToolBar(): TopToolBar = requireView().findViewById(R.id.top_tool_bar)

    private fun getHiddenTitle(): FontTextView = requireView().findViewById(R.id.tv_hidden_title)

    private fun getVisibleTitle(): FontTextView = requireView().findViewById(R.id.tv_visible_title)

    private fun setupLayout(spanMode: Int) {
        // spanMode 1 uses 4 columns and spanMode 2 uses 5, the same column counts as the grid
        // page.
        val columnNum = if (spanMode == 1) 4 else 5

        if (spanMode == 1) {
            getTopToolBar().setTitle("我的常用功能显示设置")
        } else {
            getTopToolBar().setTitle("我的帮助中心显示设置")
        }

        getVisibleRecyclerView().layoutManager = GridLayoutManager(requireContext(), columnNum)
        getHiddenRecyclerView().layoutManager = GridLayoutManager(requireContext(), columnNum)
        getVisibleRecyclerView().itemAnimator = null
        getHiddenRecyclerView().itemAnimator = null

        // A single decoration instance is shared by both lists; it reads the span count from the
        // GridLayoutManager of whichever list it is laying out.
        val spacingDecoration = ItemSpacingDecoration(
            horizontalSpacing = if (columnNum == 4) dp2px(25f) else 0,
            verticalSpacing = dp2px(28f)
        )

        getVisibleRecyclerView().addItemDecoration(spacingDecoration)
        getHiddenRecyclerView().addItemDecoration(spacingDecoration)
    }

    private fun updateTitles() {
        getVisibleTitle().text = "显示${visibleItems.size}个（点击移除，可长按拖拽排序）"
        getHiddenTitle().text = "隐藏${hiddenItems.size}个（点击添加）"
    }

    /**
     * Replaces both lists with the controller's current state for spanMode and redraws them; both
     * adapters must already exist when this runs.
     */
    private fun loadItems() {
        visibleItems.clear()
        visibleItems.addAll(controller.getVisibleItems(spanMode))
        hiddenItems.clear()
        hiddenItems.addAll(controller.getHiddenItems(spanMode))

        visibleAdapter.notifyDataSetChanged()
        hiddenAdapter.notifyDataSetChanged()
        updateTitles()
    }

    private fun moveToHidden(adapterPosition: Int, item: GridViewController.GridItem) {
        if (!isAdded) return
        // The list may have changed since the click, so the item's current position is looked up.
        // If it is no longer visible, the move is skipped.
        val currentPosition = visibleItems.indexOf(item)
        if (currentPosition == -1) return

        // The item is appended to the end of the hidden list, and the controller is told by key so
        // that the stored state follows the on-screen lists.
        visibleItems.removeAt(currentPosition)
        hiddenItems.add(item)

        controller.hideItem(spanMode, item.key)
        visibleAdapter.notifyDataSetChanged()
        hiddenAdapter.notifyDataSetChanged()
        updateTitles()
    }

    private fun moveToVisible(item: GridViewController.GridItem, adapterPosition: Int, clickedView: View) {
        // The position comes from the adapter at click time; a position outside the hidden list is
        // ignored.
        if (adapterPosition !in hiddenItems.indices) return

        hiddenItems.removeAt(adapterPosition)
        // A re-shown item goes to the end of the visible list; dragging can move it afterwards.
        visibleItems.add(item)

        controller.showItem(spanMode, item.key)
        visibleAdapter.notifyDataSetChanged()
        hiddenAdapter.notifyDataSetChanged()
        updateTitles()
    }

    private fun onVisibleItemClicked(item: GridViewController.GridItem, adapterPosition: Int, clickedView: View) {
        // Out-of-range positions are rejected before the animation, so no explosion plays for an
        // item that cannot be moved.
        if (adapterPosition !in visibleItems.indices) return
        explosionField?.explode(clickedView)
        // 等爆炸动画播放后再移除
        clickedView.postDelayed({
            moveToHidden(adapterPosition, item)
        }, 180)
    }

    private fun setupRecyclerViews() {
        // The visible adapter shows a remove badge and the hidden adapter an add badge; each click
        // callback receives the item, its adapter position and the tapped view.
        visibleAdapter = MineFunctionConfigGridAdapter(
            visibleItems,
            R.drawable.ic_mine_func_remove,
            { item, position, clickedView ->
                onVisibleItemClicked(item, position, clickedView)
            }
        )
        hiddenAdapter = MineFunctionConfigGridAdapter(
            hiddenItems,
            R.drawable.ic_mine_func_add,
            { item, position, clickedView ->
                moveToVisible(item, position, clickedView)
            }
        )

        getVisibleRecyclerView().adapter = visibleAdapter
        getHiddenRecyclerView().adapter = hiddenAdapter

        // Dragging is allowed in all four directions because items sit in a grid; swipe directions
        // are 0, so onSwiped is never triggered.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // bindingAdapterPosition is NO_POSITION while a holder is being rebound or
                // removed; returning false then refuses the move.
                val fromPosition = viewHolder.bindingAdapterPosition
                val toPosition = target.bindingAdapterPosition
                if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) return false

                visibleAdapter.moveItem(fromPosition, toPosition)
                // Only marks the change; the order is saved once in clearView when the drag ends,
                // not on every step.
                changed = true
                updateTitles()
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun isLongPressDragEnabled(): Boolean = true

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.translationX = 0f
                viewHolder.itemView.translationY = 0f

                // 拖拽结束后保存新的排序
                if (changed) {
                    // Sends the keys in the current order of visibleItems, so the controller
                    // receives the complete visible order rather than a single move.
                    controller.saveOrder(spanMode, visibleItems.map { it.key })
                    changed = false
                }
            }
        }).attachToRecyclerView(getVisibleRecyclerView())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_btn_grid_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the type check so that back handling is in place even if the fragment
        // closes itself below.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // Bundle.getInt returns 0 for a missing key, so this branch runs only when arguments is
        // null, and the page then closes via canHandleBack.
        val type = arguments?.getInt("type") ?: run {
            canHandleBack()
            return
        }

        controller = GridViewController(this)
        explosionField = ExplosionField.attach(requireActivity())
        // Any type other than 1, including 0 from a missing key, becomes spanMode 2.
        spanMode = if (type == 1) 1 else 2

        setupLayout(spanMode)
        setupRecyclerViews()
        loadItems()
        getTopToolBar().setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(view: View?) {
                this@BtnGridViewSettingFragment.canHandleBack()
            }

            override fun onCenterClick(view: View?) = Unit

            override fun onRightClick(view: View?) = Unit
        })
        (getTopToolBar().layoutParams as ViewGroup.MarginLayoutParams).topMargin = getStatusBarHeight()
    }

    /**
     * Splits the horizontal spacing across the columns so that every item loses the same total
     * width and each gap between neighbours equals horizontalSpacing, with no spacing at the outer
     * edges.
     */
    private class ItemSpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val spanCount = layoutManager.spanCount
            // The column is derived from the adapter position, which places each item in exactly
            // one span.
            val column = position % spanCount

            if (horizontalSpacing > 0) {
                // Example with spacing 100 and 4 columns: column 0 gets left 0 and right 75,
                // column 1 left 25 and right 50, column 2 left 50 and right 25, column 3 left 75
                // and right 0. Each item gives up 75, and every gap between neighbours is 75 + 25
                // = 100.
                outRect.left = horizontalSpacing * column / spanCount
                outRect.right = horizontalSpacing - horizontalSpacing * (column + 1) / spanCount
            }
            outRect.top = 0
            // Every item gets the vertical spacing below it, including the items in the last row.
            outRect.bottom = verticalSpacing
        }
    }

}
