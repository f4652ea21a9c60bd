/*
 * Response with an isAward flag, a nullable winningCode, an Int rewardType and a Double
 * rewardAmount.
 */
package com.miroto.newapi.cashback.gen.models

data class ForeknowScratchTicketResultRsp(
    val isAward: Boolean,
    val winningCode: String?,
    val rewardType: Int,
    val rewardAmount: Double
)
