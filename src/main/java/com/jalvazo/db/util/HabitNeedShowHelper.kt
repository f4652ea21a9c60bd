/*
 * Decides whether a habit appears on a given date by combining its repeat settings with its saved
 * check-in records. Habits with repeatType 0 are tied to their start date. Habits with repeatType
 * 1 follow a RepeatRule that Gson parses from JSON on every call; a missing or unparsable rule
 * hides the habit. needShow serves the list view, where check-in state and the longClick flag
 * matter; needShowForDetail serves the detail view; isScheduledOnDate ignores check-ins. Nothing
 * is cached: every check-in test is a fresh HabitRecordDao count through the BaseDBManager
 * singleton, and it counts only rows with IsDeleted 0.
 */
package com.jalvazo.db.util

import com.google.gson.Gson
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.entity.HabitRecordDao
import com.jalvazo.db.model.RepeatRule
import java.util.Calendar
import java.util.Date

/**
 * 习惯需要显示的判断逻辑
 */
object HabitNeedShowHelper {

    /**
     * 判断习惯是否需要在指定日期显示（带打卡状态判断）
     */
    fun needShow(habit: Habit, calendar: Calendar, longClick: Boolean = false): Boolean {
        // Record dates are compared to this string with eq, and as a range in
        // checkRepeatTimesInWeek, so CheckInDate must be stored in the same converToString format.
        val checkDate = HabitDateHelper.converToString(calendar.time)
        // Any repeatType other than 0 or 1 falls through to false.
        when (habit.repeatType) {
            0 -> {
                val startDate = habit.startDate ?: return false
                val todayDate = HabitDateHelper.converToString(Date())
                // When the start date is today, this branch decides only when checkDate is the
                // start date.
                if (HabitDateHelper.getDaySpace(todayDate, startDate) == 0 && HabitDateHelper.getDaySpace(checkDate, startDate) == 0) {
                    // An unchecked start date always shows; once it is checked in, it shows only
                    // when longClick is true.
                    if (!hasRecordForDate(habit.id, checkDate)) {
                        return true
                    }
                    return longClick
                }
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                if (tillDayStart == 0) {
                    if (!hasRecordForDate(habit.id, checkDate)) {
                        return true
                    }
                    return longClick
                }
            }
            1 -> {
                // For rule habits, isTodayNeedDo also applies the weekly repeatTimes cap, unlike
                // the detail view.
                val result = isTodayNeedDo(calendar, habit)
                if (result) {
                    if (!hasRecordForDate(habit.id, checkDate)) {
                        return true
                    }
                    return longClick
                }
            }
        }
        return false
    }

    /**
     * 判断习惯在详情中是否需要在指定日期显示
     */
    fun needShowForDetail(habit: Habit, calendar: Calendar): Boolean {
        val checkDate = HabitDateHelper.converToString(calendar.time)
        when (habit.repeatType) {
            0 -> {
                val startDate = habit.startDate ?: return false
                val todayDate = HabitDateHelper.converToString(Date())
                // Today is handled on its own: it shows from the start date on, without needing to
                // be the start date itself.
                val tillDayStartToDay = HabitDateHelper.getDaySpace(checkDate, todayDate)
                if (tillDayStartToDay == 0) {
                    val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                    if (tillDayStart < 0) return false
                    // Once the habit has any record, a date shows only if it has its own record;
                    // with no records at all, it shows as pending.
                    return if (hasAnyRecord(habit.id)) {
                        hasRecordForDate(habit.id, checkDate)
                    } else {
                        true
                    }
                }
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                val tillDayNow = HabitDateHelper.getDaySpace(todayDate, startDate)
                // Besides today, only the start date shows, and only while that start date is
                // still in the future. Every other date returns false.
                if (tillDayStart == 0 && tillDayNow < 0) {
                    return if (hasAnyRecord(habit.id)) {
                        hasRecordForDate(habit.id, checkDate)
                    } else {
                        true
                    }
                }
            }
            1 -> {
                // The detail view shows every date the rule schedules, whatever the check-in state
                // or weekly count.
                val result = isScheduledByRule(calendar, habit)
                if (result) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 判断习惯在指定日期是否已打卡
     */
    fun isCheckedIn(habitId: Long, dateStr: String): Boolean {
        return hasRecordForDate(habitId, dateStr)
    }

    /**
     * 判断习惯是否在指定日期有排期（不依赖运行时日期）
     */
    fun isScheduledOnDate(habit: Habit, calendar: Calendar): Boolean {
        val checkDate = HabitDateHelper.converToString(calendar.time)
        return when (habit.repeatType) {
            0 -> {
                // Unlike needShow, a type 0 habit counts as scheduled on its start date and on
                // every later date, because only a negative space is rejected.
                val startDate = habit.startDate ?: return false
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                tillDayStart >= 0
            }
            1 -> isScheduledByRule(calendar, habit)
            else -> false
        }
    }

    private fun hasRecordForDate(habitId: Long, dateStr: String): Boolean {
        val dao = BaseDBManager.getInstance().daoSession.habitRecordDao
        // Counting rather than loading rows is enough, and duplicate records on one date still
        // give true.
        val count = dao.queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habitId),
                HabitRecordDao.Properties.CheckInDate.eq(dateStr),
                HabitRecordDao.Properties.IsDeleted.eq(0)
            )
            .count()
        return count > 0
    }

    private fun hasAnyRecord(habitId: Long): Boolean {
        val dao = BaseDBManager.getInstance().daoSession.habitRecordDao
        val count = dao.queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habitId),
                HabitRecordDao.Properties.IsDeleted.eq(0)
            )
            .count()
        return count > 0
    }

    /**
     * 根据重复规则判断指定日期是否有排期（不依赖今天的日期）
     */
    private fun isScheduledByRule(calendar: Calendar, habit: Habit): Boolean {
        val repeatRule = habit.repeatRule ?: return false
        var rule: RepeatRule? = null
        try {
            // Malformed JSON is swallowed here, so rule stays null and the date is treated as
            // unscheduled.
            rule = Gson().fromJson(repeatRule, RepeatRule::class.java)
        } catch (_: Exception) {
        }
        if (rule == null) return false

        // The rule's own start date wins when it is non-blank; otherwise the habit's start date is
        // used, and if both are absent, the blank string is rejected below.
        val startDate = rule.startDate.takeIf { !it.isNullOrBlank() } ?: habit.startDate ?: ""
        if (startDate.isNullOrBlank()) return false

        val checkDate = HabitDateHelper.converToString(calendar.time)

        // 检查是否在开始日期之前
        val tillToStart = HabitDateHelper.getDaySpace(startDate, checkDate)
        if (tillToStart > 0) return false

        // 检查结束日期
        if (rule.endDateType == 1 && rule.endDate.isNotBlank()) {
            // A zero space passes, so the end date itself is still scheduled.
            if (HabitDateHelper.getDaySpace(rule.endDate, checkDate) < 0) return false
        }

        // num is the step between occurrences: rule.num 0 means every day or week or month, and
        // rule.num 2 means every third. The guard below also prevents a modulo by zero.
        val num = rule.num + 1
        if (num <= 0) return false

        when (rule.type) {
            0 -> {
                // 每天重复
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                if (tillDayStart < 0) return false
                if (tillDayStart % num != 0) return false
                // tillDayStart / num is the zero-based occurrence index, so repeatTimes
                // occurrences pass. For example, with num 2 and repeatTimes 2, days 0 and 2
                // pass, and day 4 (index 2) is rejected.
                if (rule.endDateType == 2 && rule.repeatTimes > 0 && tillDayStart / num >= rule.repeatTimes) return false
                return true
            }
            1 -> {
                // 每周重复
                val weekSpace = HabitDateHelper.getWeekSpace(checkDate, startDate)
                // Only every num-th week counts, and the weekday is matched against
                // Calendar.DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7.
                if (weekSpace >= 0 && weekSpace % num == 0) {
                    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
                    if (rule.weekCheckList.contains(dayOfWeek)) {
                        return true
                    }
                }
            }
            2 -> {
                // 每月重复
                val monthSpace = HabitDateHelper.getMonthSpace(checkDate, startDate)
                if (monthSpace >= 0 && monthSpace % num == 0) {
                    if (rule.monthType == 1) {
                        val day = calendar.get(Calendar.DAY_OF_MONTH)
                        // Listing 31 also matches the last day of shorter months; for example, in
                        // a 30-day month, day 30 passes.
                        if (rule.monthCheckList.contains(day) || (rule.monthCheckList.contains(31) && day == calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                            return true
                        }
                    } else {
                        // Despite its name, calendarEnd holds the start date, so the habit repeats
                        // on the start's day of month. A start on the 31st therefore never matches
                        // a 30-day month.
                        val calendarEnd = Calendar.getInstance().apply {
                            time = HabitDateHelper.stringToDate(startDate)
                        }
                        val startDay = calendarEnd.get(Calendar.DAY_OF_MONTH)
                        val checkDay = calendar.get(Calendar.DAY_OF_MONTH)
                        if (checkDay == startDay) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 根据重复规则判断今天或指定日期是否需要执行
     */
    private fun isTodayNeedDo(calendar: Calendar, habit: Habit): Boolean {
        val repeatRule = habit.repeatRule ?: return false
        var rule: RepeatRule? = null
        try {
            rule = Gson().fromJson(repeatRule, RepeatRule::class.java)
        } catch (_: Exception) {
        }
        if (rule == null) return false
        // Unlike isScheduledByRule, this uses only the habit's start date and ignores
        // rule.startDate.
        val startDate = habit.startDate ?: return false
        val calendarStart = HabitDateHelper.getDayStartTime(HabitDateHelper.stringToDate(startDate))
        val calendarCheck = calendar.time
        // The start is moved to the beginning of its day, so any time on the start date passes
        // this check.
        if (calendarCheck.before(calendarStart)) {
            return false
        }
        val checkDate = HabitDateHelper.converToString(calendarCheck)
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        when (rule.type) {
            0 -> {
                val num = rule.num + 1
                if (num <= 0) return false
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                if (tillDayStart < 0) return false
                if (tillDayStart % num != 0) return false
                // For daily rules, the end date and then repeatTimes are checked.
                // checkRepeatTimesLimit caps occurrences even when endDateType is not 2.
                if (!checkEndDateAndTimes(rule, calendar, tillDayStart)) {
                    return false
                }
                return checkRepeatTimesLimit(rule, tillDayStart)
            }
            1 -> {
                // Weekly rules here ignore num and match only the weekday, then limit how many
                // check-ins fall in that week. Rule type 2 is not handled and returns false.
                if (rule.weekCheckList.isEmpty()) return false
                if (!rule.weekCheckList.contains(day)) return false
                val tillDayStart = HabitDateHelper.getDaySpace(checkDate, startDate)
                if (tillDayStart < 0) return false
                if (!checkEndDateAndTimes(rule, calendar, tillDayStart)) {
                    return false
                }
                return checkRepeatTimesInWeek(rule, calendar, habit)
            }
        }
        return false
    }

    private fun checkEndDateAndTimes(rule: RepeatRule, calendar: Calendar, tillDayStart: Int): Boolean {
        if (rule.endDateType == 1 && rule.endDate.isNotEmpty()) {
            // Comparing with the end of the end day keeps every instant on the end date itself.
            val endDate = HabitDateHelper.getDayEndTime(HabitDateHelper.stringToDate(rule.endDate))
            if (calendar.time.after(endDate)) {
                return false
            }
        } else if (rule.endDateType == 2 && rule.repeatTimes > 0 && rule.type == 0) {
            // times is the 1-based occurrence number of a daily rule. With a 2-day interval,
            // day 4 gives times 3. Weekly rules apply repeatTimes per week instead.
            val times = tillDayStart / (rule.num + 1) + 1
            if (times > rule.repeatTimes) {
                return false
            }
        }
        return true
    }

    private fun checkRepeatTimesInWeek(rule: RepeatRule, calendar: Calendar, habit: Habit): Boolean {
        // A repeatTimes of zero or less means no weekly cap.
        if (rule.repeatTimes <= 0) return true
        // The week is the one HabitDateHelper defines around the checked date, and both of its end
        // days are included by ge and le.
        val firstDay = HabitDateHelper.getFirstDayOfWeek(calendar.time)
        val lastDay = HabitDateHelper.getEndDayOfWeek(calendar.time)
        val firstDayStr = HabitDateHelper.converToString(firstDay)
        val lastDayStr = HabitDateHelper.converToString(lastDay)
        val dao = BaseDBManager.getInstance().daoSession.habitRecordDao
        // Records on the checked date are excluded so that its own check-in does not hide it. For
        // example, with repeatTimes 3 and two records on other days that week, the count is 2 and
        // the date shows; a third such record hides it.
        val count = dao.queryBuilder()
            .where(
                HabitRecordDao.Properties.HabitId.eq(habit.id),
                HabitRecordDao.Properties.IsDeleted.eq(0),
                HabitRecordDao.Properties.CheckInDate.ge(firstDayStr),
                HabitRecordDao.Properties.CheckInDate.le(lastDayStr),
                HabitRecordDao.Properties.CheckInDate.notEq(HabitDateHelper.converToString(calendar.time))
            )
            .count()
        // The count excludes a record on the checked date itself.
        if (count >= rule.repeatTimes) {
            return false
        }
        return true
    }

    private fun checkRepeatTimesLimit(rule: RepeatRule, tillDayStart: Int): Boolean {
        if (rule.repeatTimes <= 0) return true
        // The occurrence number is tillDayStart / (num + 1) + 1. For example, with rule.num 0 and
        // repeatTimes 5, day 5 is occurrence 6 and is rejected.
        if (tillDayStart / (rule.num + 1) + 1 > rule.repeatTimes) {
            return false
        }
        return true
    }
}
