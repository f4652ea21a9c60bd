package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取答题排行列表请求参数
 */
data class GetAnswerRankReq(
    // 答题等级
    val Level: Int,
    // 排行数量
    val Count: Int
)
