package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

/**
 * AdType is required, while ShowTips and Toast may be null.
 */
data class RedpacktInfo(
    val Id: Long,
    val Price: Double,
    val IsMaskPrice: Boolean,
    val ShowTips: String?,
    val PriceCondition: Double,
    val AdType: RedPacketAdType,
    val AdCount: Int,
    val Toast: String?
)
