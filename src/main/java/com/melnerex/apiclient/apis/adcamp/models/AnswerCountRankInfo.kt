package com.melnerex.apiclient.apis.adcamp.models

/// <summary>
/// 答题数量排行
/// </summary>
data class AnswerCountRankInfo(
    val UserId: Long,
    val Name: String?,
    val HeadUrl: String?,
    val AnswerNum: Int
)
