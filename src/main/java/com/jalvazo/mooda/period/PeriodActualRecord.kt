package com.jalvazo.mooda.period

/**
 * When openEnded, endDate is ignored and only startDate matches.
 */
data class PeriodActualRecord(
    val startDate: Long,
    val endDate: Long,
    val openEnded: Boolean = false
) {
    // An open-ended record only covers its start date; otherwise the whole start..end span.
    fun containsDate(date: Long): Boolean {
        return if (openEnded) date == startDate else date in startDate..endDate
    }
}
