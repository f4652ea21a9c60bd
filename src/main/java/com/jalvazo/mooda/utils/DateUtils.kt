package com.jalvazo.mooda.utils

import android.content.Context
import com.miroto.mumulibrary.extentions.SPDefault
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the mood pages. A day is a yyyyMMdd number (the diary id), a month page a yyyyMM
 * number; pages run from the current month back in time.
 */
object DateUtils {
    private var lastBubbleDay: Long by SPDefault({ "mood_bubble_day" }, Long::class.javaObjectType, 0L)

    /** Weekday names ("E") are Chinese, as the pages compare them with 周一..周日. */
    fun format(pattern: String, date: Date?): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(date ?: Date())

    fun today(): Long = format("yyyyMMdd", Date()).toLong()

    /** The page after [key] (yyyyMM or yyyyMMdd): the month before it, as yyyyMM. */
    fun nextMonth(key: Long): Long {
        val yyyyMM = key.toString().substring(0, 6).toLong()
        val year = yyyyMM / 100
        val month = yyyyMM % 100
        return if (month <= 1) (year - 1) * 100 + 12 else year * 100 + month - 1
    }

    /** A diary id as "yyyyMMddE" text, e.g. "20240415周一". */
    fun idToDate(id: Long): String =
        format("yyyyMMddE", SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(id.toString().substring(0, 8)))

    fun formatTitle(date: String): String =
        "${date.substring(0, 4)}年${date.substring(4, 6).toInt()}月${date.substring(6, 8).toInt()}日"

    /** Day of month of a "yyyyMMddE" text. */
    fun getDay(date: String): String = date.substring(6, 8)

    /** Weekday of a "yyyyMMddE" text. */
    fun getWeek(date: String): String = date.substring(8)

    fun getMonthStart(year: Int, month: Int): Long = (year * 100L + month) * 100 + 1

    fun getMonthEnd(year: Int, month: Int): Long =
        getMonthStart(year, month) - 1 + Calendar.getInstance().apply { set(year, month - 1, 1) }
            .getActualMaximum(Calendar.DAY_OF_MONTH)

    /** The bubbles float over the mood tab once a day. */
    fun canShowBubble(context: Context): Boolean {
        val day = today()
        if (lastBubbleDay == day) return false
        lastBubbleDay = day
        return true
    }
}
