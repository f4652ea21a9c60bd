/*
 * Defines the integer love-method values and one fixed option list built from them. The list backs
 * both methodOptions and a map keyed by value, which getMethodTitle reads to turn a stored value
 * into a label.
 */
package com.jalvazo.mooda.period

import com.jalvazo.mooda.R

object PeriodLoveMethods {
    /**
     * Each selectable value is a distinct power of two. METHOD_UNSET (-1) has no option entry.
     */
    const val METHOD_NONE = 1
    const val METHOD_CONDOM = 2
    const val METHOD_WITHDRAWAL = 8
    const val METHOD_NOT_EJACULATED = 16
    const val METHOD_EMERGENCY_PILL = 4
    const val METHOD_SHORT_ACTING = 32
    const val METHOD_LONG_ACTING = 64
    const val METHOD_IUD = 128
    const val METHOD_OTHER = 256
    const val METHOD_SELF_CONTROL = 512
    const val METHOD_UNSET = -1
    const val DEFAULT_METHOD = METHOD_NONE

    /**
     * methodOptions exposes this list order, not value order: METHOD_EMERGENCY_PILL (4) comes
     * after METHOD_NOT_EJACULATED (16).
     */
    private val METHOD_OPTIONS = listOf(
        PeriodLoveMethodOption(METHOD_NONE, "无措施", R.drawable.icon_love_wcs),
        PeriodLoveMethodOption(METHOD_CONDOM, "避孕套", R.drawable.icon_love_byt),
        PeriodLoveMethodOption(METHOD_WITHDRAWAL, "体外排精", R.drawable.icon_love_twpj),
        PeriodLoveMethodOption(METHOD_NOT_EJACULATED, "未射精", R.drawable.icon_love_wsj),
        PeriodLoveMethodOption(METHOD_EMERGENCY_PILL, "紧急避孕药", R.drawable.icon_love_jjbyy),
        PeriodLoveMethodOption(METHOD_SHORT_ACTING, "短效避孕药", R.drawable.icon_love_dxby),
        PeriodLoveMethodOption(METHOD_LONG_ACTING, "长效避孕药", R.drawable.icon_love_cxby),
        PeriodLoveMethodOption(METHOD_IUD, "节育环", R.drawable.icon_love_jyh),
        PeriodLoveMethodOption(METHOD_OTHER, "其他措施", R.drawable.icon_love_qtyy),
        PeriodLoveMethodOption(METHOD_SELF_CONTROL, "自慰", R.drawable.icon_love_ziwei),
    )

    private val OPTIONS_BY_VALUE = METHOD_OPTIONS.associateBy { it.methodValue }

    val methodOptions: List<PeriodLoveMethodOption>
        get() = METHOD_OPTIONS

    fun getMethodTitle(value: Int): String {
        // Any value with no option, such as 3 or METHOD_UNSET, yields the "未选择" fallback rather
        // than null.
        return OPTIONS_BY_VALUE[value]?.label ?: "未选择"
    }
}
