package com.melnerex.apiclient.apis.adcamp.models

/**
 * 领取订阅日历奖励
 */
data class GetOpenCalendarReminderPrizeRsp (
    /**
     * 用户id
     */
    val UserId: Long,

    /**
     * 当前领取的奖励
     */
    val PrizeMoney: Double,
)
