package com.jalvazo.mooda.period

/**
 * A marker counts as predicted unless it is built with isPredicted = false.
 */
data class PeriodDayMarker(
    val dateMillis: Long,
    val typeValue: Int,
    val label: String,
    val dayNumber: Int = 0,
    val isPredicted: Boolean = true,
    val cycleDayType: Int = EDGE_NONE
) {
    companion object {
        const val TYPE_PERIOD = 1
        const val TYPE_OVULATION = 2
        const val TYPE_FERTILE = 3

        const val EDGE_NONE = 0
        const val EDGE_START = 1
        const val EDGE_END = 2
        const val EDGE_BOTH = 3
    }
}
