/*
 * Holds a fixed table of five flow choices, each a code, label and drawable, in the same shape as
 * the colour table.
 */
package com.jalvazo.mooda.period

import com.jalvazo.mooda.R

object PeriodFlowOptions {
    private val INSTANCE_OPTIONS = listOf(
        PeriodOptionItem(1, "浅红", R.drawable.icon_flow_qianhong),
        PeriodOptionItem(2, "少", R.drawable.icon_flow_shao),
        PeriodOptionItem(3, "中", R.drawable.icon_flow_zhong),
        PeriodOptionItem(4, "多", R.drawable.icon_flow_da),
        PeriodOptionItem(5, "非常多", R.drawable.icon_flow_feichangda)
    )

    val options: List<PeriodOptionItem>
        get() = INSTANCE_OPTIONS

    /**
     * Looks up by code, not list position; an unmatched code gives an empty label.
     */
    fun labelFor(value: Int): String {
        return INSTANCE_OPTIONS.find { it.code == value }?.label ?: ""
    }
}
