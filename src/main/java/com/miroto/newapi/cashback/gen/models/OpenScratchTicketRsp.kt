/*
 * Scratch-ticket result: a reward flag, an integer type, a double amount and a nullable
 * description.
 */
package com.miroto.newapi.cashback.gen.models

data class OpenScratchTicketRsp(
    val isReward: Boolean,
    val rewardType: Int,
    val rewardAmount: Double,
    val rewardDes: String?,
)
