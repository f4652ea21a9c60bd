/*
 * Formats an hour and minute zero-padded, so 9 and 5 give "09:05".
 */
package com.jalvazo.mooda.period

import java.util.Locale

data class PeriodSpecificTime(
    val hourValue: Int,
    val minuteValue: Int,
) {
    fun formatTime(): String {
        return String.format(Locale.getDefault(), "%02d:%02d", hourValue, minuteValue)
    }
}
