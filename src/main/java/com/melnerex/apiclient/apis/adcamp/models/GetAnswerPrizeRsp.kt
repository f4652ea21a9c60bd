package com.melnerex.apiclient.apis.adcamp.models

/**
 * 领取答题奖励
 */
data class GetAnswerPrizeRsp(
    // 奖励金币
    val PrizeGold: Int
)
