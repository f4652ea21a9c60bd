package com.miroto.mumulibrary.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the default
 * time zone, not the Calendar's.
 */
fun Calendar.formatDate(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.PRC)
    return sdf.format(time)
}

fun Calendar.formatDateTime(): String {
    // hh is hour 1–12, so 00:30 prints as "12:30" followed by the AM/PM marker.
    val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.PRC)
    return sdf.format(time)
}

fun Calendar.formatTime(): String {
    val sdf = SimpleDateFormat("hh:mm a", Locale.PRC)
    return sdf.format(time)
}
