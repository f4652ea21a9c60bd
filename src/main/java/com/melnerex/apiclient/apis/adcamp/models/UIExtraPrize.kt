package com.melnerex.apiclient.apis.adcamp.models

/**
 * 额外奖励
 */
data class UIExtraPrize (
    /**
     * 额外奖励标识
     */
    val Id:Long,
    /**
     * 累积
     */
    val CumulativeCount:Int,
    /**
     * 是否 已领取
     */
    val IsReceived:Boolean
)
