/*
 * Lists five pain levels, coded 1 to 5, and maps a stored code back to its label.
 */
package com.jalvazo.mooda.period

import com.jalvazo.mooda.R

object PeriodMenalgiaOptions {
    private val OPTIONS = listOf(
        PeriodOptionItem(1, "完全不痛", R.drawable.icon_dysmenorrhea_wanquanbutong),
        PeriodOptionItem(2, "轻微痛", R.drawable.icon_dysmenorrhea_qinweitong),
        PeriodOptionItem(3, "比较痛", R.drawable.icon_dysmenorrhea_bijiaotong),
        PeriodOptionItem(4, "非常痛", R.drawable.icon_dysmenorrhea_feichangtong),
        PeriodOptionItem(5, "痛到极致", R.drawable.icon_dysmenorrhea_tongdaojizhi),
    )

    val options get() = OPTIONS

    fun getLabelForValue(value: Int): String {
        // An unknown code such as 0 returns an empty string, with no placeholder text.
        return OPTIONS.firstOrNull { it.code == value }?.label ?: ""
    }
}
