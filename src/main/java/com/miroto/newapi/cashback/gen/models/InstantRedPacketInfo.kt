package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

/**
 * Only ShowTips and Toast are nullable; every other field always holds a value.
 */
data class InstantRedPacketInfo(
    val Id: Long,
    val Price: Double,
    val IsMaskPrice: Boolean,
    val ShowTips: String?,
    val PriceCondition: Double,
    val AdType: RedPacketAdType,
    val AdCount: Int,
    val Toast: String?,
    val Index: Int,
    val IsReceive: Boolean,
)
