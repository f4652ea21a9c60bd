/*
 * Shows a fixed-height grid of function buttons whose content depends on the type and offline flag
 * passed to newInstance. onViewCreated reads the arguments, builds the GridViewController, sets up
 * the top bar and calls refreshGrid. onResume calls refreshGrid again, so the adapter is rebuilt
 * from the controller whenever the fragment resumes. refreshGrid installs a new adapter, sizes the
 * grid so every row fits, then scheduleLoad may fetch extra items on the controller's executor and
 * merge them in on the UI thread. refreshToken is shared across these calls so that only the
 * newest background result is applied.
 */
package com.jalvazo.diary.fragment.second

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListAdapter
import androidx.fragment.app.Fragment
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.GridViewController
import com.jalvazo.diary.fragment.first.addBackCallback
import com.jalvazo.diary.fragment.first.canHandleBack
import com.jalvazo.diary.fragment.first.showInChildHost
import com.miroto.mumulibrary.extentions.dp2px
import com.miroto.utillibrary.widget.TopToolBar
import app.gridview.CommonGridViewAdapter
import kotlin.math.max

/**
 * 功能区域：“常用功能/帮助中心”网格展示。
 */
class BtnGridViewFragment : Fragment() {
    companion object {
        private const val ARG_TYPE = "type"
        private const val ARG_OFFLINE_MODE = "offline_mode"

        /**
         * Both values go into the arguments bundle so they survive fragment re-creation;
         * onViewCreated reads them back with the same defaults of 1 and false.
         */
        fun newInstance(type: Int, offlineMode: Boolean = false): BtnGridViewFragment {
            return BtnGridViewFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                    putBoolean(ARG_OFFLINE_MODE, offlineMode)
                }
            }
        }
    }

    private lateinit var controller: GridViewController
    private var type: Int = 1
    private var offlineMode: Boolean = false
    /**
     * Incremented by each scheduleLoad; a background result is applied only if its captured token
     * still equals this value, so an older load that finishes after a newer one is dropped.
     */
    private var refreshToken: Int = 0

    private fun getGridView(): GridView = requireView().findViewById(R.id.grid_all)

    private fun getTopToolBar(): TopToolBar = requireView().findViewById(R.id.top_tool_bar)

    /**
     * The help-center title is used only when type is 2 and offline mode is off; in offline mode
     * the title is always the common-functions one, whatever the type.
     */
    private fun getTitleText(): String = if (!offlineMode && type == 2) "帮助中心" else "常用功能"

    /**
     * Sets the grid's height to fit every row: each item is measured unconstrained, the tallest
     * height is used for all rows, and vertical padding plus spacing between rows is added.
     * Example: 9 items in 4 columns gives 3 rows; with items 100px tall, 10px padding on each side
     * and 28px spacing, the height is 300 + 20 + 56 = 376.
     */
    private fun adjustGridHeight(gridView: GridView, adapter: ListAdapter, columnNum: Int) {
        val itemCount = adapter.count
        if (itemCount <= 0) return

        val rowCount = (itemCount + columnNum - 1) / columnNum
        var measuredHeight = 0

        for (i in 0 until itemCount) {
            val itemView = adapter.getView(i, null, gridView)
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            itemView.measure(widthSpec, heightSpec)
            measuredHeight = max(measuredHeight, itemView.measuredHeight)
        }

        // If no item reports a height, the grid keeps its current layout height.
        if (measuredHeight <= 0) return

        val newHeight = measuredHeight * rowCount +
            gridView.paddingTop +
            gridView.paddingBottom +
            gridView.verticalSpacing * (rowCount - 1)

        val params = gridView.layoutParams
        // Layout params are reassigned only when the height differs, which avoids requesting a new
        // layout on every refresh.
        if (params.height != newHeight) {
            params.height = newHeight
            gridView.layoutParams = params
        }
    }

    private fun setupTopBar() {
        getTopToolBar().setTitle(getTitleText())
        if (offlineMode) {
            getTopToolBar().hideRightButton()
        }
        getTopToolBar().setOnTopBarClickListener(object : TopToolBar.OnTopBarClickListener {
            override fun onLeftClick(view: View?) {
                this@BtnGridViewFragment.canHandleBack()
            }

            override fun onCenterClick(view: View?) {}

            override fun onRightClick(view: View?) {
                if (offlineMode) return
                showInChildHost(BtnGridViewSettingFragment.newInstance(type))
            }
        })
    }

    private fun scheduleLoad(spanCount: Int, columnNum: Int) {
        // 只有模式 3 和 1 需要在后台加载附加数据
        if (spanCount != 3 && spanCount != 1) return

        // The token is captured before the work starts so the UI-thread callback can tell whether
        // another load was scheduled in the meantime.
        val token = ++refreshToken
        GridViewController.executor().execute {
            // Runs off the main thread; the result is later merged with the controller's current
            // items for this span count, not with what the adapter already holds.
            val funcItems = controller.loadExtraData(spanCount)
            activity?.runOnUiThread {
                // 丢弃过期的加载结果
                if (!isAdded || view == null || token != refreshToken) return@runOnUiThread

                val grid = getGridView()
                // The result is applied only while the grid still holds a CommonGridViewAdapter.
                val adapter = grid.adapter as? CommonGridViewAdapter ?: return@runOnUiThread
                adapter.setData(controller.mergeExtraData(controller.getItems(spanCount), funcItems))
                adapter.notifyDataSetChanged()
                // Merged data may add rows, so the height is recomputed with the same column count
                // used when the grid was built.
                adjustGridHeight(grid, adapter, columnNum)
            }
        }
    }

    private fun refreshGrid() {
        if (!isAdded) return

        val isHelpCenter = !offlineMode && type == 2
        // 离线模式为 6，帮助中心为 4，常用功能为 3
        val spanCount = if (offlineMode) 6 else if (isHelpCenter) 4 else 3
        // The help center uses 5 columns with no horizontal spacing; the other modes use 4 columns
        // spaced 25dp apart.
        val columnNum = if (isHelpCenter) 5 else 4

        val adapter = controller.createAdapter(spanCount, requireActivity())

        val grid = getGridView()
        grid.numColumns = columnNum
        grid.horizontalSpacing = if (isHelpCenter) 0 else dp2px(25f)
        grid.adapter = adapter
        // The adapter also acts as the item click listener, so taps are handled by the same object
        // that holds the items.
        grid.onItemClickListener = adapter
        adjustGridHeight(grid, adapter, columnNum)

        scheduleLoad(spanCount, columnNum)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_btn_grid_view_overview, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the grid from the controller's data each time the fragment resumes; the token
        // in scheduleLoad ensures that only the latest scheduled load is applied.
        refreshGrid()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addBackCallback()
        controller = GridViewController(this)
        // Arguments are read before setupTopBar and refreshGrid because both the title and the
        // span count depend on type and offlineMode.
        type = arguments?.getInt(ARG_TYPE, 1) ?: 1
        offlineMode = arguments?.getBoolean(ARG_OFFLINE_MODE, false) ?: false

        setupTopBar()
        // Set once here; adjustGridHeight reads this spacing whenever it computes the grid height.
        getGridView().verticalSpacing = dp2px(28f)
        refreshGrid()
    }
}
