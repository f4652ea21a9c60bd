package com.melnerex.apiclient.apis.adcamp.models

/// <summary>
/// 答题等级排行
/// </summary>
data class AnswerLevelRankInfo(
    val UserId: Long,
    val Name: String?,
    val HeadUrl: String?,
    val Level: Int
)
