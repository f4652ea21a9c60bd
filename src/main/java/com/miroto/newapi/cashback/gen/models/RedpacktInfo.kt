/*
 * Immutable record of Double price fields, a RedPacketAdType enum value, an Int count and nullable
 * text fields.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

data class RedpacktInfo(
    val id: Long,
    val price: Double,
    val isMaskPrice: Boolean,
    val showTips: String?,
    val priceCondition: Double,
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?
)
