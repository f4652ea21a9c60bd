package com.jalvazo.mooda.period

/**
 * The value is the stored key, and iconRes is a drawable resource id.
 */
data class PeriodOptionItem(
    val value: Int,
    val title: String,
    val iconRes: Int
)
