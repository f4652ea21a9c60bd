package com.jalvazo.mooda.period

/**
 * The default endDate of 0 fails isValidDate.
 */
data class PeriodInputRecord(
    val startDate: Long,
    val endDate: Long = 0L,
    val type: Int = TYPE_1,
    val isManual: Boolean = true
) {
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
