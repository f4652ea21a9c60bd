package com.melnerex.apiclient.apis.adcamp.models

/**
 * 上报浏览历史
 */
data class ReportBrowsingHistoryRsp(
    val IsContinuousTiming: Boolean,
    val SingleTimes: Int,
    val HasNextReward: Boolean,
    val RewardConfig: Boolean,
    val HasTodayReward: Boolean

)
