/*
 * Drives the habit screens under Robolectric and checks the stored data through HabitController
 * after each user action. The long test follows one habit from the lab pick through check-in, an
 * undo on the detail calendar and archiving. Each screen is built from the intent the previous
 * screen started. The shorter tests insert habits directly and check today's filtering, streak
 * counting, the edit screen's weekday boxes and the empty state after a delete. settle() must run
 * after each click so that posted and background work lands before the asserts read views or the
 * store.
 */
package com.jalvazo.diary.activity.habit

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson
import com.haibin.calendarview.Calendar as CalendarDay
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.model.RepeatRule
import com.jalvazo.db.util.HabitDateHelper
import com.jalvazo.diary.R
import com.jalvazo.diary.controller.HabitController
import com.jalvazo.time.view.viewflipper.MyViewFlipper
import java.time.Duration
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The habit screens as a user goes through them, from the habit lab to the completed list. */
@RunWith(RobolectricTestRunner::class)
// A screen that fits each whole list.
@Config(qualifiers = "w1000dp-h2000dp")
class HabitFlowTest {
    /**
     * The application's shadow records every activity start, and nextStarted() reads those starts
     * back from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper and gives the medal check's background work time to finish. */
    private fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    /**
     * Each call takes the most recent recorded start, so a second call without a new start gets
     * nothing.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /**
     * Only rows that are laid out have a view holder; an off-screen position makes the !! throw,
     * which is why the tall screen qualifier is set.
     */
    private fun RecyclerView.itemAt(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun labHabitIsCheckedInUndoneOnItsCalendarAndArchivedToCompleted() {
        // Until a habit is chosen, the habit screen hands over to the lab.
        val first = Robolectric.buildActivity(HabitActivity::class.java).setup()
        // The first launch must finish itself after starting the lab, and nextStarted() on the
        // next line picks up that intent.
        assertTrue(first.get().isFinishing)
        val lab = Robolectric.buildActivity(InitHabitActivity::class.java, nextStarted()).setup()
        settle()
        val labList = lab.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is the first category's title, 1 its first habit.
        labList.itemAt(1).performClick()
        // The complete action is a custom action view on the toolbar, so that view is clicked
        // rather than the menu item.
        lab.get().findViewById<MaterialToolbar>(R.id.habit_toolbar).menu.findItem(R.id.action_complete).actionView!!.performClick()
        assertTrue(lab.get().isFinishing)

        // The chosen habit is today's, and a tap checks it in.
        val habits = Robolectric.buildActivity(HabitActivity::class.java, nextStarted()).setup()
        settle()
        val today = habits.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one habit was picked, so today's list has a single row.
        assertEquals(1, today.adapter!!.itemCount)
        assertEquals("早睡", today.itemAt(0).findViewById<TextView>(R.id.title).text)
        today.itemAt(0).performClick()
        settle()
        // single() also asserts that the default group holds only the picked habit.
        val habit = HabitController.getHabitsByGroup(HabitController.getOrCreateDefaultGroup().id).single()
        assertEquals(1, habit.checkInCount)
        // success_frame is the marker shown on a row that is checked in today.
        assertEquals(View.VISIBLE, today.itemAt(0).findViewById<View>(R.id.success_frame).visibility)
        // The list guide has run once the list showed, and is not shown again.
        assertTrue(HabitOnboardingPrefs.isListGuideShown(app))

        // The detail calendar counts today's check-in, and tapping today undoes it.
        val detail = Robolectric.buildActivity(
            HabitDetailActivity::class.java,
            android.content.Intent(app, HabitDetailActivity::class.java).putExtra(HabitDetailActivity.HABIT_ID_EXTRA, habit.id)
        ).setup()
        settle()
        val history = detail.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 of the detail list holds the counters; after one check-in, both the total and the
        // current run show one day.
        assertEquals("1天", history.itemAt(1).findViewById<TextView>(R.id.playCardDayText).text)
        assertEquals("1天", history.itemAt(1).findViewById<TextView>(R.id.currentContinueText).text)
        val now = Calendar.getInstance()
        // The calendar library's month is 1-based while java.util.Calendar.MONTH is 0-based, hence
        // the +1. Calling onCalendarSelect with isClick true stands for a tap on today.
        detail.get().onCalendarSelect(CalendarDay().apply {
            year = now.get(Calendar.YEAR); month = now.get(Calendar.MONTH) + 1; day = now.get(Calendar.DAY_OF_MONTH)
        }, true)
        settle()
        assertEquals("0天", history.itemAt(1).findViewById<TextView>(R.id.playCardDayText).text)
        // converToString gives the date key that records are stored under, so an empty result
        // means the record was removed and not just hidden.
        assertEquals(0, HabitController.getRecordsOnDate(habit.id, HabitDateHelper.converToString(Date())).size)

        // Completing the habit archives it: it leaves today's list and shows under completed.
        history.itemAt(2).findViewById<View>(R.id.archiveBtn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(detail.get().isFinishing)
        // The habit loaded earlier still has the group id, even though it no longer shows today.
        assertTrue(HabitController.getHabitsToShowToday(habit.groupId).isEmpty())
        val completed = Robolectric.buildActivity(CompleteHabitActivity::class.java).setup()
        settle()
        val completedList = completed.get().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("早睡", completedList.itemAt(0).findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun weeklyHabitIsLeftOutOfTodayWhenTodayIsNotOneOfItsDays() {
        val groupId = HabitController.getOrCreateDefaultGroup().id
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The two habits split the week
        // between them, so exactly one is due on whatever day the test runs.
        val todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // The start date lies in the past, so only the weekday list decides whether a habit is
        // due.
        fun weekly(title: String, days: List<Int>) = HabitController.insertHabit(Habit().apply {
            this.groupId = groupId
            this.title = title
            repeatType = 1
            startDate = "2024-01-01"
            repeatRule = Gson().toJson(RepeatRule(weekCheckList = days, type = 1, ruleType = 1))
        })
        weekly("due", listOf(todayDay))
        weekly("not due", (1..7).filter { it != todayDay })
        assertEquals(listOf("due"), HabitController.getHabitsToShowToday(groupId).map { it.title })
    }

    @Test
    fun currentStreakIsTheRunReachingTodayOrYesterday() {
        // Formats a date that lies offset days from now, in the string form used by the check-in
        // calls.
        fun day(offset: Int) = HabitDateHelper.converToString(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)
        val id = HabitController.insertHabit(Habit().apply {
            groupId = HabitController.getOrCreateDefaultGroup().id
            title = "阅读"
            repeatType = 1
            startDate = day(-5)
            repeatRule = Gson().toJson(RepeatRule(type = 0))
        })
        // Checked in three days running, missed one, then yesterday: the current run is 1.
        listOf(-5, -4, -3, -1).forEach { HabitController.checkInOnDate(id, day(it)) }
        // The days -5, -4 and -3 form a run of 3, and day -1 starts a new run of 1. The current
        // run is 1 and the longest run is 3.
        assertEquals(HabitController.StreakInfo(1, 3), HabitController.calculateStreak(HabitController.loadHabit(id)!!))
        // Today, not yet checked in, does not break it; checking in extends it.
        HabitController.checkIn(id)
        // Checking in today joins day -1 into a run of 2, while the longest run stays 3.
        assertEquals(HabitController.StreakInfo(2, 3), HabitController.calculateStreak(HabitController.loadHabit(id)!!))
    }

    @Test
    fun editingAHabitTicksItsStoredWeekdays() {
        val id = HabitController.insertHabit(Habit().apply {
            groupId = HabitController.getOrCreateDefaultGroup().id
            title = "周末跑步"
            repeatType = 1
            startDate = "2024-01-01"
            // In Calendar numbering, 1 is Sunday and 7 is Saturday.
            repeatRule = Gson().toJson(RepeatRule(weekCheckList = listOf(1, 7), type = 1, ruleType = 1))
        })
        val edit = Robolectric.buildActivity(
            AddHabitActivity::class.java,
            android.content.Intent(app, AddHabitActivity::class.java)
                .putExtra(AddHabitActivity.EXTRA_IS_EDIT, true).putExtra(AddHabitActivity.EXTRA_HABIT_ID, id)
        ).setup()
        settle()
        // The summary lists Saturday before Sunday, in the same Monday-first order as the boxes.
        assertEquals("周六、周日", edit.get().findViewById<TextView>(R.id.tv_checked_day).text)
        val week = edit.get().findViewById<RecyclerView>(R.id.rv_week)
        // Monday first: Saturday and Sunday are the last two boxes.
        val checked = (0 until 7).filter { week.itemAt(it).findViewById<android.widget.CheckBox>(R.id.cb_week_day).isChecked }
        // Stored day 7 (Saturday) maps to box 5 and stored day 1 (Sunday) to box 6.
        assertEquals(listOf(5, 6), checked)
    }

    @Test
    fun deletingTheOnlyHabitInAllHabitsShowsTheEmptyState() {
        val id = HabitController.insertHabit(Habit().apply {
            groupId = HabitController.getOrCreateDefaultGroup().id
            title = "早睡"
            repeatType = 1
            startDate = "2024-01-01"
            repeatRule = Gson().toJson(RepeatRule(type = 0))
        })
        val all = Robolectric.buildActivity(AllHabitActivity::class.java).setup()
        settle()
        val flipper = all.get().findViewById<MyViewFlipper>(R.id.vf_container)
        val list = all.get().findViewById<RecyclerView>(R.id.recyclerView)
        // While a habit exists, the flipper shows the list itself.
        assertEquals(list, flipper.currentView)
        // The row's swipe menu: delete, then confirm.
        list.itemAt(0).findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        // loadHabit returns null once the row has been removed from the store.
        assertEquals(null, HabitController.loadHabit(id))
        // The flipper's empty view (child 2) takes the list's place.
        assertEquals("暂无习惯", (flipper.currentView as? TextView)?.text?.toString())
    }
}
