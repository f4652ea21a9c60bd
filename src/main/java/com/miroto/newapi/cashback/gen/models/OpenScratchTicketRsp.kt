package com.miroto.newapi.cashback.gen.models

/**
 * RewardAmount is a Double, so exact equality comparisons can be unreliable.
 */
data class OpenScratchTicketRsp(
    val IsReward: Boolean,
    val RewardType: Int,
    val RewardAmount: Double,
    val RewardDes: String?,
)
