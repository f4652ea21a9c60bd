package com.jalvazo.db.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Day-based date helpers for habits. Dates are "yyyy-MM-dd" strings, so they also sort and compare
 * as text; weeks run Monday to Sunday. Each span is "first minus second": positive when the first
 * date is later.
 */
object HabitDateHelper {
    private const val PATTERN = "yyyy-MM-dd"
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    fun converToString(date: Date): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(date)

    fun stringToDate(text: String): Date = SimpleDateFormat(PATTERN, Locale.getDefault()).parse(text)!!

    fun getDaySpace(first: String, second: String): Int = (dayNumber(first) - dayNumber(second)).toInt()

    fun getWeekSpace(first: String, second: String): Int =
        ((dayNumber(converToString(getFirstDayOfWeek(stringToDate(first)))) -
            dayNumber(converToString(getFirstDayOfWeek(stringToDate(second))))) / 7).toInt()

    fun getMonthSpace(first: String, second: String): Int {
        val a = calendarOf(stringToDate(first))
        val b = calendarOf(stringToDate(second))
        return (a.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + a.get(Calendar.MONTH) - b.get(Calendar.MONTH)
    }

    fun getDayStartTime(date: Date): Date = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    fun getDayEndTime(date: Date): Date = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
    }.time

    fun getFirstDayOfWeek(date: Date): Date = calendarOf(getDayStartTime(date)).apply {
        add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
    }.time

    fun getEndDayOfWeek(date: Date): Date = getDayEndTime(calendarOf(getFirstDayOfWeek(date)).apply {
        add(Calendar.DAY_OF_MONTH, 6)
    }.time)

    private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    /** Days since 1970-01-01 of a date string, counted in UTC so that clock changes do not shift it. */
    private fun dayNumber(text: String): Long =
        SimpleDateFormat(PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)!!.time / DAY_MS
}
