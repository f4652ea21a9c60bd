package com.miroto.newapi.cashback.gen.models

/**
 * 复合型奖励信息
 */
data class CommonPrizeInfo(
    val data: Int,
    val data2: Int,
    val price: Double,
    val canReceive: Boolean,
    val isReceived: Boolean,
    val receivedAt: String?,
)
