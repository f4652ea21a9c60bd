/*
 * Describes one daily task: its type, name, reward amount and unit, and counts of completions and
 * claimed rewards.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.DailyTaskType
import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit

/**
 * IsGetReward is stored as given, since nothing here derives it from CompletedTaskNum or
 * GetRewardTaskNum. Only Name may be null.
 */
data class GetDailyTask2DTO(
        ////任务id
        val TaskId: Long,
        ////任务类型
        val TaskType: DailyTaskType,
        ///任务名称
        val Name:String?,
        ///奖励金额
        val RewardPrice:Double,
        ///奖励金额单位
        val PriceUnit: NoviceUserPriceUnit,
        ///已完成次数
        val CompletedTaskNum:Int,
        ///已领取奖励次数
        val GetRewardTaskNum:Int,
        ///是否能领取奖励
        val IsGetReward:Boolean
)
