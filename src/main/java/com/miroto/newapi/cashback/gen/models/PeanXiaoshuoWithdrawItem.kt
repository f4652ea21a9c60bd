/*
 * Describes one withdrawal option: enabled flag, amount, required consecutive sign-in days and
 * comment flag.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoWithdrawItem(
    val enable: Boolean,
    val rmbAmount: Double,
    val needContinuousSignDay: Int,
    val needComment: Boolean
)
