/*
 * Stores a day's optional times plus flow, colour and menalgia codes.
 */
package com.jalvazo.mooda.period

data class PeriodDayNote(
    val startTime: PeriodSpecificTime? = null,
    val endTime: PeriodSpecificTime? = null,
    val flow: Int = 0,
    val color: Int = 0,
    val menalgia: Int = 0
)
