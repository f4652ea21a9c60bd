package com.melnerex.apiclient.apis.adcamp.models

/// <summary>
/// 活动描述信息
/// </summary>
data class ActivityDesc(
    val StartTime: String?,
    val EndTime: String?,
    val SessionDescs: List<SessionDesc>
)
