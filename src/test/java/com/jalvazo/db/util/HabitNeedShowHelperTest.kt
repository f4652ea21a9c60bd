package com.jalvazo.db.util

import com.google.gson.Gson
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.entity.HabitRecord
import com.jalvazo.db.model.RepeatRule
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which days a habit is due on: its repeat rule read against the checked date. */
@RunWith(RobolectricTestRunner::class)
class HabitNeedShowHelperTest {

    private fun date(text: String) = Calendar.getInstance().apply { time = HabitDateHelper.stringToDate(text) }

    private fun habit(id: Long, rule: RepeatRule, repeatType: Int = 1) = Habit().apply {
        this.id = id
        this.repeatType = repeatType
        startDate = "2024-01-01" // a Monday
        repeatRule = Gson().toJson(rule)
    }

    private fun record(habitId: Long, date: String) =
        BaseDBManager.getInstance().daoSession.habitRecordDao.insert(HabitRecord().apply { this.habitId = habitId; checkInDate = date })

    private fun Habit.dueOn(vararg dates: String) = dates.map { HabitNeedShowHelper.needShow(this, date(it)) }

    @Test
    fun weeklyHabitIsDueOnItsWeekdaysFromItsStartUntilTheWeeksQuotaIsMet() {
        // Calendar weekdays: Sunday is 1, Monday 2, Wednesday 4.
        val weekly = habit(1, RepeatRule(weekCheckList = listOf(2, 4), type = 1))
        assertEquals(listOf(false, true, false, true, false), weekly.dueOn("2023-12-25", "2024-01-01", "2024-01-02", "2024-01-03", "2024-01-07"))
        // The detail calendar reads the same days.
        assertEquals(listOf(true, false), listOf("2024-01-08", "2024-01-09").map { HabitNeedShowHelper.isScheduledOnDate(weekly, date(it)) })

        // Twice a week on any day: once two check-ins stand in a week, its other days are done.
        val twice = habit(2, RepeatRule(weekCheckList = (1..7).toList(), type = 1, repeatTimes = 2))
        record(2, "2024-01-08")
        record(2, "2024-01-09")
        assertEquals(listOf(false, true), twice.dueOn("2024-01-10", "2024-01-15"))
    }

    @Test
    fun dailyHabitKeepsItsIntervalAndEndsOnItsEndDate() {
        val everyOtherDay = habit(3, RepeatRule(type = 0, num = 1, endDateType = 1, endDate = "2024-01-05"))
        assertEquals(listOf(true, false, true, true, false), everyOtherDay.dueOn("2024-01-01", "2024-01-02", "2024-01-03", "2024-01-05", "2024-01-07"))
    }

    @Test
    fun checkedInDayLeavesTheListUnlessKeptForUndo() {
        val daily = habit(4, RepeatRule(type = 0))
        record(4, "2024-01-02")
        assertEquals(false, HabitNeedShowHelper.needShow(daily, date("2024-01-02")))
        assertEquals(true, HabitNeedShowHelper.needShow(daily, date("2024-01-02"), longClick = true))
        // Monthly on the 31st also falls on shorter months' last day.
        val monthly = habit(5, RepeatRule(type = 2, monthType = 1, monthCheckList = listOf(31)))
        assertEquals(listOf(true, false), listOf("2024-02-29", "2024-02-28").map { HabitNeedShowHelper.isScheduledOnDate(monthly, date(it)) })
    }

    @Test
    fun oneOffAndCountLimitedHabitsStopAfterTheirLastDayAndTheDayThatMetAWeeksQuotaStaysForUndo() {
        // A one-off habit that starts today is due today, not tomorrow.
        val today = Calendar.getInstance()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        val once = habit(6, RepeatRule(), repeatType = 0).apply { startDate = HabitDateHelper.converToString(today.time) }
        assertEquals(listOf(true, false), listOf(today, tomorrow).map { HabitNeedShowHelper.needShow(once, it) })

        // Every other day, three times: the 1st, 3rd and 5th of January, not the 7th, in the list and in the calendar.
        val threeTimes = habit(7, RepeatRule(type = 0, num = 1, endDateType = 2, repeatTimes = 3))
        assertEquals(listOf(true, false), threeTimes.dueOn("2024-01-05", "2024-01-07"))
        assertEquals(listOf(true, false), listOf("2024-01-05", "2024-01-07").map { HabitNeedShowHelper.isScheduledOnDate(threeTimes, date(it)) })

        // Once a week: Tuesday's check-in meets the quota; Tuesday stays listed for undo, Wednesday is done.
        val weekly = habit(8, RepeatRule(weekCheckList = (1..7).toList(), type = 1, repeatTimes = 1))
        record(8, "2024-01-09")
        assertEquals(listOf(true, false), listOf("2024-01-09", "2024-01-10").map { HabitNeedShowHelper.needShow(weekly, date(it), longClick = true) })
    }
}
