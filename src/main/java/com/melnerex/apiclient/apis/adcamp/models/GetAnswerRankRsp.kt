package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取答题排行列表
 */
data class GetAnswerRankRsp(
    // 答题数量排行
    val AnswerCountRanks: List<AnswerCountRankInfo>,
    // 答题等级排行
    val AnswerLevelRanks: List<AnswerLevelRankInfo>,
    // 最后更新时间
    val UpdateAt: String?
)
