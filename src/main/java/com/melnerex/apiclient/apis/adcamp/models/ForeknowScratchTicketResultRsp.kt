package com.melnerex.apiclient.apis.adcamp.models

/**
 * 预知刮刮卡结果
 */
data class ForeknowScratchTicketResultRsp(
    // 是否中奖
    val IsAward: Boolean,
    // 中奖码
    val WinningCode: String?,
    // 奖励类型
    val RewardType: Int,
    // 奖励金额
    val RewardAmount: Double,
)
