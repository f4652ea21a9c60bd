package com.miroto.newapi.cashback.gen.models

/**
 * RmbAmount is a Double, so amounts are binary floating point, not exact decimals.
 */
data class PeanXiaoshuoWithdrawItem(
    val Enable: Boolean,
    val RmbAmount: Double,
    val NeedContinuousSignDay: Int,
    val NeedComment: Boolean
)
