package com.jalvazo.mooda.period

/**
 * One selectable love-record method: its stored flag value, display title and drawable resource
 * id.
 */
data class PeriodLoveMethodOption(
    val method: Int,
    val title: String,
    val iconRes: Int
)
