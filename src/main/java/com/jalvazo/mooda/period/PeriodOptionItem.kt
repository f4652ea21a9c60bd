package com.jalvazo.mooda.period

/**
 * The code is the stored key, and iconResource is a drawable resource id.
 */
data class PeriodOptionItem(
    val code: Int,
    val label: String,
    val iconResource: Int
)
