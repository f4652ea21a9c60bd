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
    val cycleDayType: Int = EDGE_0
) {
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3

        const val EDGE_0 = 0
        const val EDGE_1 = 1
        const val EDGE_2 = 2
        const val EDGE_3 = 3
    }
}
