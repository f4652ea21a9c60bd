/*
 * Describes one same-day task entry: where its link leads and of what type, the texts to show, a
 * reward with its unit, and flags for completion and immediate claiming.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit
import com.melnerex.apiclient.apis.adcamp.enums.SameDayTaskActivityType

/**
 * Every String field is nullable, so Url, Name, Remark, ButtonContent and RewardExplain may be
 * missing. The enums, RewardPrice and both flags are always present.
 */
data class GetDailyTaskDTO(
        ////跳转url类型
        val UrlType: SameDayTaskActivityType,
        ////名称
        val Name:String?,
        ////备注
        val Remark:String?,
        ////按钮内容
        val ButtonContent:String?,
        ////奖励金额
        val RewardPrice:Double,
        ////奖励金额单位
        val PriceUnit: NoviceUserPriceUnit,
        ////是否完成
        val IsCompleted:Boolean,
        ////跳转Url
        val Url:String?,
        ////是否立即领取奖励
        val IsImmediateGet:Boolean,
        ////领取奖励说明
        val RewardExplain:String?
)
