/*
 * Holds a fixed table of five colour choices, each pairing a numeric code with a label and a
 * drawable, and maps a stored code back to its label.
 */
package com.jalvazo.mooda.period

import com.jalvazo.mooda.R

object PeriodColorOptions {
    private val INSTANCE_OPTIONS = listOf(
        PeriodOptionItem(1, "浅红", R.drawable.icon_color_qianhong),
        PeriodOptionItem(2, "鲜红", R.drawable.icon_color_xianhong),
        PeriodOptionItem(3, "深红", R.drawable.icon_color_shenhong),
        PeriodOptionItem(4, "褐色", R.drawable.icon_color_hese),
        PeriodOptionItem(5, "黑色", R.drawable.icon_color_heise)
    )

    val options: List<PeriodOptionItem>
        get() = INSTANCE_OPTIONS

    /**
     * Matches by code rather than list position, so an unmatched code such as PeriodDayNote's
     * default 0 yields an empty label instead of null.
     */
    fun labelFor(value: Int): String {
        return INSTANCE_OPTIONS.find { it.code == value }?.label ?: ""
    }
}
