package com.melnerex.apiclient.apis.adcamp.models

/**
 * 领取答题奖励请求参数
 */
data class GetAnswerPrizeReq(
    // 答题Id
    val AnswerId: Int
)
