package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取浏览奖励
 */
data class GetBrowseStrategyPrizeRsp(
    // 用户Id
    val UserId: Long,
    // 奖励金额
    val PrizeMoney: Double
)
