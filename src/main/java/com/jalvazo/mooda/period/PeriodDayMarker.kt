package com.jalvazo.mooda.period

/**
 * A marker counts as predicted unless it is built with predicted = false.
 */
data class PeriodDayMarker(
    val date: Long,
    val type: Int,
    val label: String,
    val dayIndex: Int = 0,
    val predicted: Boolean = true,
    val edgeType: Int = EDGE_0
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
