/*
 * Shows every stored mood group as a point on a scatter chart, plus one fixed point at the origin.
 * refreshChartData rebuilds the whole data set on resume, when the fragment is shown again, after
 * the group dialog's callback and on a true refresh event from the bus. Each entry carries its
 * MoodGroup as data. The marker reads it for its label, and the gesture handlers use it to pick
 * the group that a double tap opens or a long press edits. Every chart access goes through
 * requireView, so none of this can run before the view exists.
 */
package com.jalvazo.mooda.fragment.moodgroup

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.MoodFaceActivity
import com.jalvazo.mooda.custom.MoodShapeRenderer
import com.jalvazo.mooda.custom.MyMarkerView
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.dialog.MoodGroupDialog
import com.miroto.mumulibrary.bus.LiveEventBus

class MoodGroupChartFragment : Fragment() {
    /**
     * Orders entries by ascending x, because the chart library looks entries up by x and expects
     * each data set to be sorted that way.
     */
    private class EntryXComparator : Comparator<Entry> {
        override fun compare(o1: Entry, o2: Entry): Int {
            return compareValues(o1.x, o2.x)
        }
    }

    /**
     * Origin point added on every refresh. The tap handlers compare against this one instance by
     * identity, so the origin never opens a screen or dialog, while a stored group that sits at
     * 0,0 still does.
     */
    private val originGroup = MoodGroup(-1, "", "原点", 0f, 0f, false, 0, false)

    companion object {
        fun newInstance(): MoodGroupChartFragment {
            val bundle = Bundle()
            val fragment = MoodGroupChartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.jalvazo.timehealingdiary.R.layout.fragment_mood_group_chart, container, false)
    }

    /**
     * Fragments switched with hide/show do not get onResume, so the chart is refreshed here when
     * shown. The view check keeps requireView in getChart from throwing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) {
            refreshChartData()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshChartData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChart()
        // The observer is bound to the view lifecycle. False or null events are ignored, and so
        // are events while the fragment is hidden or detached.
        LiveEventBus.get().with("refresh_current_mood_group", Boolean::class.javaObjectType)
            .observe(
                viewLifecycleOwner,
                Observer<Boolean> {
                    if (it == true && isAdded && !isHidden && view != null) {
                        refreshChartData()
                    }
                }
            )
    }

    /**
     * Looks the chart up on every call instead of caching it, and throws if the view is not
     * created or was destroyed.
     */
    private fun getChart(): ScatterChart = requireView().findViewById<ScatterChart>(com.jalvazo.timehealingdiary.R.id.s_chart)

    private fun setupChart() {
        getChart().description.isEnabled = false
        getChart().setDrawGridBackground(false)
        getChart().setTouchEnabled(true)
        getChart().isDragEnabled = true
        getChart().setScaleEnabled(true)
        getChart().setScaleXEnabled(true)
        getChart().setScaleYEnabled(true)
        getChart().setDrawBorders(true)
        getChart().setPinchZoom(true)

        getChart().legend.isEnabled = false

        getChart().xAxis.position = XAxis.XAxisPosition.BOTTOM
        // 设置坐标轴刻度间隔
        getChart().xAxis.granularity = 1f
        getChart().xAxis.setDrawGridLines(false)
        getChart().axisLeft.granularity = 1f
        getChart().axisRight.isEnabled = false
        getChart().isAutoScaleMinMaxEnabled = true
        getChart().setDoubleTapToZoomEnabled(false)
        // The marker labels a highlighted point with its group's x,y values.
        getChart().marker = MyMarkerView(requireContext(), R.layout.custom_marker_view)
        // 添加手势监听
        getChart().onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartLongPressed(me: MotionEvent) {
                onLongPress(me)
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
                openMoodFace(me)
            }

            override fun onChartSingleTapped(me: MotionEvent) {
            }

            override fun onChartFling(
                me1: MotionEvent,
                me2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            }
        }
    }

    private fun openMoodFace(me: MotionEvent) {
        // Resolves the touch to an entry and returns silently at the first missing step: no point
        // near the touch, no chart data, no entry, data that is not a MoodGroup, or the origin.
        val highlight = getChart().getHighlightByTouchPoint(me.x, me.y) ?: return
        val data = getChart().data ?: return
        val entry = data.getEntryForHighlight(highlight) ?: return
        val moodGroup = (entry.data as? MoodGroup)?.takeIf { it !== originGroup } ?: return
        MoodFaceActivity.start(requireContext(), moodGroup)
    }

    private fun onLongPress(me: MotionEvent) {
        val highlight = getChart().getHighlightByTouchPoint(me.x, me.y) ?: return
        val data = getChart().data ?: return
        val entry = data.getEntryForHighlight(highlight) ?: return
        val moodGroup = (entry.data as? MoodGroup)?.takeIf { it !== originGroup } ?: return
        // Rebuilds the chart whenever the dialog invokes this callback.
        MoodGroupDialog.show(requireContext(), moodGroup) {
            refreshChartData()
        }
    }

    private fun refreshChartData() {
        val entries = mutableListOf<Entry>()
        // Reads all groups synchronously. The chart is rebuilt from scratch on each call rather
        // than updated.
        val moodGroups = DBManager.getInstance().selectAllMoodGroup()
        // 构建散点图数据
        moodGroups.forEach { group ->
            val entry = Entry(group.joyScaleX, group.feelScaleY, group)
            // The group itself is stored as the entry's data so that the marker and gesture
            // handlers can read it back.
            entries.add(entry)
        }
        // 添加原点
        entries.add(
            Entry(
                0f,
                0f,
                originGroup
            )
        )
        // 创建散点图数据集
        val sortedEntries = entries.sortedWith(EntryXComparator())
        // Sorted before building the set. For example, groups at x 3 and -2 plus the origin give
        // the order -2, 0, 3.
        val dataSet = ScatterDataSet(sortedEntries, "心情类型").apply {
            shapeRenderer = MoodShapeRenderer()
            color = Color.BLACK
            highLightColor = Color.parseColor("#FF16A5D7")
            scatterShapeSize = 8f
            setDrawValues(false)
        }
        // 设置数据到图表中
        val scatterData = ScatterData(arrayListOf<IScatterDataSet>(dataSet))
        scatterData.setHighlightEnabled(true)
        // Assigning new data replaces the previous set, and invalidate forces a redraw with it.
        getChart().data = scatterData
        getChart().invalidate()
    }
}
