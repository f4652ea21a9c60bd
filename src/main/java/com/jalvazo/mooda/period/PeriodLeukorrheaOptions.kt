/*
 * Holds a fixed table of five leukorrhea choices, each a code, label and drawable, and resolves
 * stored codes back to their labels.
 */
package com.jalvazo.mooda.period

import com.jalvazo.mooda.R

object PeriodLeukorrheaOptions {
    private val INSTANCE_OPTIONS = listOf(
        PeriodOptionItem(1, "干燥", R.drawable.icon_leukorrhea_ganzao),
        PeriodOptionItem(2, "粘稠", R.drawable.icon_leukorrhea_nianchou),
        PeriodOptionItem(3, "稀糊状", R.drawable.icon_leukorrhea_xichou),
        PeriodOptionItem(4, "水状", R.drawable.icon_leukorrhea_shuizhuang),
        PeriodOptionItem(5, "蛋清状", R.drawable.icon_leukorrhea_danqing)
    )

    val options: List<PeriodOptionItem>
        get() = INSTANCE_OPTIONS

    /**
     * Codes start at 1, so 0 or any unlisted value finds nothing and returns an empty label.
     */
    fun labelFor(value: Int): String {
        return INSTANCE_OPTIONS.find { it.code == value }?.label ?: ""
    }
}
