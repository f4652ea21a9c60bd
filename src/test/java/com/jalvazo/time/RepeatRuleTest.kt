package com.jalvazo.time

import com.alibaba.fastjson.JSON
import com.jalvazo.db.data.RepeatRule
import com.jalvazo.db.entity.MemoTodoRecord
import com.jalvazo.time.db.DataRepository
import com.jalvazo.time.utils.CalendarSync
import com.jalvazo.time.utils.DateUtils2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RepeatRuleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TimeTestSupport.setUp()

    @After
    fun tearDown() = TimeTestSupport.tearDown()

    private fun day(date: String) = Calendar.getInstance().apply { time = DateUtils2.parseDate(date) }

    private fun todo(rule: RepeatRule) = DataRepository.createTodo(1, "背单词", 0, "2024-03-01 08:00:00").apply {
        repeatType = 1
        repeatRule = JSON.toJSONString(rule.apply { ruleType = 1 })
        id = DataRepository.getInstance().insertTodo(this)
    }

    /**
     * Passes false as the last argument, under which a done day still counts as due, as the weekly
     * test shows.
     */
    private fun shownOn(todo: com.jalvazo.db.entity.MemoTodo, vararg dates: String) =
        dates.map { DateUtils2.isTodoDueOnDate(app, day(it), todo, false) }

    @Test
    fun dailyRuleShowsFromItsStartOnEveryIntervalUntilItsEnd() {
        val daily = todo(RepeatRule().apply { type = 0; startDate = "2024年03月01日" })
        // The day before startDate is not due; the start day itself and a day weeks later are.
        assertEquals(listOf(false, true, true, true), shownOn(daily, "2024年02月29日", "2024年03月01日", "2024年03月02日", "2024年04月30日"))

        // Every third day, three times.
        val counted = todo(RepeatRule().apply { type = 0; num = 2; startDate = "2024年03月01日"; endDateType = 2; repeatTimes = 2 })
        // With num 2 the step is three days. So 03-01, 03-04 and 03-07 are the three showings that
        // repeatTimes 2 allows (the start plus two repeats). 03-02 falls between steps, and 03-10,
        // a fourth, is past the count.
        assertEquals(listOf(true, false, true, true, false), shownOn(counted, "2024年03月01日", "2024年03月02日", "2024年03月04日", "2024年03月07日", "2024年03月10日"))

        val until = todo(RepeatRule().apply { type = 0; startDate = "2024年03月01日"; endDateType = 1; endDate = "2024年03月05日" })
        // With endDateType 1 the endDate is the last due day: 03-05 is shown and 03-06 is not.
        assertEquals(listOf(true, false), shownOn(until, "2024年03月05日", "2024年03月06日"))
    }

    @Test
    fun weeklyRuleShowsOnItsWeekdaysAndADoneDayHidesOnlyWhenAsked() {
        // Mondays and Wednesdays (0 and 2); 2024-03-04 is a Monday.
        val weekly = todo(RepeatRule().apply { type = 1; startDate = "2024年03月04日"; weekCheckList = listOf(0, 2) })
        // 03-05, a Tuesday, is off, and the next Monday, 03-11, is due again.
        assertEquals(listOf(true, false, true, true), shownOn(weekly, "2024年03月04日", "2024年03月05日", "2024年03月06日", "2024年03月11日"))

        // A record dated 03-06 marks that day's occurrence as done.
        DataRepository.getInstance().insertTodoRecord(MemoTodoRecord().apply { todoId = weekly.id; excuteDate = "2024年03月06日"; createDate = "2024-03-06 09:00:00" })
        assertEquals(true, DateUtils2.isTodoDueOnDate(app, day("2024年03月06日"), weekly, false))
        assertEquals(1, weekly.status)
        // With true the done day is hidden, while 03-11, which has no record, is due and status
        // goes back to 0.
        assertEquals(false, DateUtils2.isTodoDueOnDate(app, day("2024年03月06日"), weekly, true))
        assertEquals(true, DateUtils2.isTodoDueOnDate(app, day("2024年03月11日"), weekly, true))
        assertEquals(0, weekly.status)
    }

    @Test
    fun rulesBecomeCalendarRecurrences() {
        val weekly = RepeatRule().apply { ruleType = 1; type = 1; num = 1; weekCheckList = listOf(0, 2) }
        // num 1 gives INTERVAL=2, so the interval is num plus one; weekday indices 0 and 2 become
        // MO and WE.
        assertEquals("INTERVAL=2;FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE;", CalendarSync.toRecurrenceRule(JSON.toJSONString(weekly)))
        val monthly = RepeatRule().apply { ruleType = 1; type = 2; monthType = 1; monthCheckList = listOf(0, 31); endDateType = 2; repeatTimes = 4 }
        // monthCheckList 0 becomes day 1 and 31 becomes -1, the month's last day. repeatTimes 4
        // gives COUNT=5, one more than the repeats.
        assertEquals("INTERVAL=1;FREQ=MONTHLY;BYMONTHDAY=1,-1;COUNT=5;", CalendarSync.toRecurrenceRule(JSON.toJSONString(monthly)))
        // A RepeatRule with nothing set gives an empty recurrence string.
        assertEquals("", CalendarSync.toRecurrenceRule(JSON.toJSONString(RepeatRule())))
    }
}
