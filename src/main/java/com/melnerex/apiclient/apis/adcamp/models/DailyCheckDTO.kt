package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit

/**
 * 每日签到列表视图对象
 */
data class DailyCheckDTO(
    /**
   *签到的第几天
   */
    val DayOrder: Int,

    /**
   *累签天数
   */
    val DailyCount: Int,

    /**
   *奖励的单位
   */
    val PriceUnit: NoviceUserPriceUnit,

    /**
   *奖励金额
   */
    val RewardPrice: Double,

    /**
   *签到类型
   */
    val SignType: Int,

)
