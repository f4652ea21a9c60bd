/*
 * Robolectric tests that host a fragment inside a bare activity and drive it through views, clicks
 * and started intents. HostActivity builds whatever its companion factory returns, so each test
 * assigns HostActivity.fragment before building it. MoodTabTest seeds one mood and a diary for
 * today through DBManager. It then checks the month page and that tapping the day starts
 * ScanMoodDetailActivity, whose rows start EditMoodActivity in scan or edit mode. It also checks
 * that a turntable pick starts a new diary. MoodGroupChartTest seeds mood groups and reads the
 * scatter chart's entries and its marker text.
 */
package com.jalvazo.mooda

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.ScatterChart
import com.jalvazo.db.entity.Mood
import com.jalvazo.db.entity.MoodGroup
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.activity.ScanMoodDetailActivity
import com.jalvazo.mooda.adapter.MoodAdapter
import com.jalvazo.mooda.adapter.MoodDetailAdapter
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.jalvazo.mooda.fragment.first.MoodFragment
import com.jalvazo.mooda.fragment.moodgroup.MoodGroupChartFragment
import com.jalvazo.mooda.utils.DateUtils
import com.jalvazo.mooda.widget.turntable.TurntableView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A plain host for a fragment: the mood tab (the main screen hosts it in the app) or the chart. */
class HostActivity : AppCompatActivity() {
    companion object {
        /**
         * A static factory outlives a single test, so any test that skips assigning it gets the
         * fragment the previous test left.
         */
        var fragment: () -> Fragment = { MoodFragment() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so AppCompat finds an AppCompat theme when it
        // sets up the window.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(android.widget.FrameLayout(this).apply { id = android.R.id.content + 1 })
        // commitNow adds the fragment synchronously, so its view exists as soon as setup()
        // returns, and the "hosted" tag lets tests find it.
        supportFragmentManager.beginTransaction().add(android.R.id.content + 1, fragment(), "hosted").commitNow()
    }
}

@RunWith(RobolectricTestRunner::class)
class MoodTabTest {
    @Test
    fun moodTabShowsThisMonthOpensADayForViewAndEditAndAPickedMoodStartsADiary() {
        val moodId = 20260906L
        DBManager.getInstance().insert(Mood(moodId, 1, "开心呀", "", "", "mood_20260906", false, false, 0, false, false))
        val today = DateUtils.today()
        // The diary's id is today's value, which is how the grid cell, the detail row and the
        // started intents are matched back to it.
        DBManager.getInstance().insert(MoodaDiary(today, true).apply { moodid = moodId; setEmptyMood(false); content = "<p>hi</p>" })

        HostActivity.fragment = { MoodFragment() }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Runs the work posted to the main looper so the month adapters are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.supportFragmentManager.findFragmentByTag("hosted")!!.requireView()

        // The first page is this month, and today's cell holds the saved mood.
        val page = root.findViewById<ViewPager2>(R.id.my_view_pager)
        val month = (today / 100 % 100).toInt()
        assertEquals("${month}月", root.findViewById<TextView>(R.id.tv_month).text.toString())
        assertEquals(today.toString().substring(0, 4), root.findViewById<TextView>(R.id.tv_year).text.toString())
        val cells = (root.findViewById<RecyclerView>(R.id.recycler_view).adapter as MoodAdapter).data
        // first throws if no cell has today's id, so this also proves today's cell is on the first
        // page.
        assertEquals(moodId, cells.first { it.id == today }.moodid)
        assertTrue(page.adapter!!.itemCount >= 1)

        // Tapping the day opens the day's diaries; there a tap views the diary and its pen edits it.
        val grid = root.findViewById<RecyclerView>(R.id.recycler_view)
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, and the
        // !! turns that into a failure.
        grid.findViewHolderForAdapterPosition(cells.indexOfFirst { it.id == today })!!.itemView.performClick()
        val scanIntent = shadowOf(activity).nextStartedActivity
        assertEquals(ScanMoodDetailActivity::class.java.name, scanIntent.component!!.className)
        // Robolectric records the intent but does not launch it, so the test builds the detail
        // screen from the same intent.
        val scan = Robolectric.buildActivity(ScanMoodDetailActivity::class.java, scanIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = scan.findViewById<RecyclerView>(R.id.recycler_view)
        val row = list.findViewHolderForAdapterPosition((list.adapter as MoodDetailAdapter).data.indexOfFirst { it.id == today })!!.itemView
        listOf(row to EditMoodParameter.PAGE_SCAN, row.findViewById<android.view.View>(R.id.img_edt) to EditMoodParameter.PAGE_EDIT)
            .forEach { (view, type) ->
                view.performClick()
                // nextStartedActivity removes each intent as it is read, so the second pass sees
                // only the intent started by the pen icon.
                val opened = shadowOf(scan).nextStartedActivity.getParcelableExtra<EditMoodParameter>(EditMoodActivity.INTENT_KEY_MOOD)!!
                assertEquals(type, opened.pageType)
                assertEquals(today, opened.diary.id)
            }

        // Picking a mood on the turntable opens the editor for a new diary of today.
        val turntable = root.findViewById<TurntableView>(R.id.turntable_view)
        // The turntable's buttons are tagged with Long mood ids, and findViewWithTag compares with
        // equals, so the tag must be the same Long as moodId.
        turntable.findViewWithTag<android.view.View>(moodId).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EditMoodActivity::class.java.name, started.component!!.className)
        val parameter = started.getParcelableExtra<EditMoodParameter>(EditMoodActivity.INTENT_KEY_MOOD)!!
        assertTrue(parameter.isAdd)
        assertEquals(today, parameter.diary.id)
        assertEquals(moodId, parameter.diary.moodid)
    }

    @Test
    fun theTurntableShowsOneMoreButton() {
        HostActivity.fragment = { MoodFragment() }
        val turntable = Robolectric.buildActivity(HostActivity::class.java).setup().get().findViewById<TurntableView>(R.id.turntable_view)
        // Counts the children whose tag equals 9999L and expects exactly one of them.
        assertEquals(1, (0 until turntable.childCount).count { turntable.getChildAt(it).tag == 9999L })
    }
}

@RunWith(RobolectricTestRunner::class)
class MoodGroupChartTest {
    @Test
    fun chartPlacesEachMoodGroupOnTheJoyAndEnergyAxesBesideTheOrigin() {
        DBManager.getInstance().insert(MoodGroup(101, "#FF0000", "a", 3f, -2f, true, 0, false))
        DBManager.getInstance().insert(MoodGroup(102, "#00FF00", "b", -4f, 1f, true, 1, false))

        HostActivity.fragment = { MoodGroupChartFragment.newInstance() }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The chart id comes from the com.jalvazo.timehealingdiary R class, not the mooda one.
        val chart = activity.findViewById<ScatterChart>(com.jalvazo.timehealingdiary.R.id.s_chart)
        val set = chart.data.dataSets.single()
        // Each entry carries its MoodGroup as data, and entries are keyed by the group's id; a
        // repeated id would keep only the last entry.
        val points = (0 until set.entryCount).map { set.getEntryForIndex(it) }.associate { (it.data as MoodGroup).id to (it.x to it.y) }
        assertEquals(3f to -2f, points[101L])
        assertEquals(-4f to 1f, points[102L])
        // The chart also holds an entry keyed -1 at (0, 0), alongside the seeded groups.
        assertEquals(0f to 0f, points[-1L])
    }

    @Test
    fun tappingAPointShowsItsGroupInTheMarker() {
        DBManager.getInstance().insert(MoodGroup(101, "#FF0000", "a", 3f, -2f, true, 0, false))
        HostActivity.fragment = { MoodGroupChartFragment.newInstance() }
        val chart = Robolectric.buildActivity(HostActivity::class.java).setup().get()
            .findViewById<ScatterChart>(com.jalvazo.timehealingdiary.R.id.s_chart)
        val draw = { chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888))) }
        draw()
        // The group (3, -2) lies at the bottom right, the origin above and left of it.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down then up at the bottom-right pixel is a tap there, so the nearest point is the
            // group at (3, -2).
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, chart.width - 1f, chart.height - 1f, 0))
        }
        // The marker text is read after a second draw, which follows the tap's highlight.
        draw()
        // The marker shows x and y joined by a comma, with no decimals.
        assertEquals("3,-2", (chart.marker as View).findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
