package com.miroto.newapi.cashback.gen.models

/**
 * 复合型奖励信息
 */
data class CommonPrizeInfo(
    val Data: Int,
    val Data2: Int,
    val Price: Double,
    val CanReceive: Boolean,
    val IsReceived: Boolean,
    val ReceivedAt: String?,
)
