/*
 * Pairs one stored method value with a display label and a drawable icon resource id.
 */
package com.jalvazo.mooda.period

data class PeriodLoveMethodOption(
    val methodValue: Int,
    val label: String,
    val iconResource: Int
)
