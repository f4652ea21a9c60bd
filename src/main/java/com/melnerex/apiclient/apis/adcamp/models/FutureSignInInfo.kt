package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit

/**
 * 未来的签到
 */
data class FutureSignInInfo(
    // 签到天数
    val DayOrder: Int,
    // 签到奖励单位
    val PriceUnit: NoviceUserPriceUnit,
    // 签到奖励金额
    val RewardPrice: Double,
)
