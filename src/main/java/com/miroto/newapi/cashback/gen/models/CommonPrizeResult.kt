/*
 * Bundles CommonPrizeInfo entries with an integer result value and an optional message.
 */
package com.miroto.newapi.cashback.gen.models

data class CommonPrizeResult(
    val commonPrizeInfoList: List<CommonPrizeInfo>,
    val resultData: Int,
    val message: String?,
)
