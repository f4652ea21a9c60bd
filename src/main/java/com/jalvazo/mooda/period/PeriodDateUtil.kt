/*
 * Treats dates as yyyyMMdd numbers: each calculation turns them into a Calendar with toCalendar,
 * does the day arithmetic there, and formats results back through dateToLong with one shared
 * formatter.
 */
package com.jalvazo.mooda.period

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

// Dates are stored as yyyyMMdd numbers, e.g. 20240131.
object PeriodDateUtil {
    /**
     * isValidDate turns leniency off on this shared formatter, and it stays off afterwards.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    fun addDays(date: Long, days: Int): Long {
        val cal = toCalendar(date)
        cal.add(Calendar.DAY_OF_MONTH, days)
        return calendarToLong(cal)
    }

    fun rangeOf(start: Long, end: Long): LongRange {
        return if (start <= end) {
            start..end
        } else {
            end..start
        }
    }

    /**
     * Rounds the millisecond gap to whole days so a daylight-saving hour loses no day; 20240131 to
     * 20240201 gives 1.
     */
    fun daysBetween(start: Long, end: Long): Int {
        val s = toCalendar(start).timeInMillis
        val e = toCalendar(end).timeInMillis
        return Math.round((e - s).toDouble() / (24L * 60L * 60L * 1000L)).toInt()
    }

    /**
     * Zero when the date lies inside the range; otherwise the days to the nearer end, e.g.
     * 20240105 against 20240110..20240115 gives 5.
     */
    fun distanceToRange(date: Long, range: LongRange): Int {
        return when {
            date < range.first -> abs(daysBetween(date, range.first))
            date > range.last -> abs(daysBetween(range.last, date))
            else -> 0
        }
    }

    fun isValidDate(date: Long): Boolean {
        if (date <= 0L) return false
        val raw = date.toString()
        if (raw.length != 8) return false
        return try {
            dateFormat.isLenient = false
            dateFormat.parse(raw) != null
        } catch (e: Throwable) {
            false
        }
    }

    fun toCalendar(date: Long): Calendar {
        val raw = date.toString().padStart(8, '0')
        val cal = Calendar.getInstance()
        // Clearing drops the current time of day, so daysBetween compares midnights.
        cal.clear()
        cal.set(
            raw.substring(0, 4).toInt(),
            raw.substring(4, 6).toInt() - 1,
            raw.substring(6, 8).toInt()
        )
        return cal
    }

    fun calendarToLong(calendar: Calendar): Long {
        return dateToLong(calendar.time)
    }

    fun dateToLong(date: Date): Long {
        return dateFormat.format(date).toLong()
    }
}
