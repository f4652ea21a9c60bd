/*
 * Immutable record of one red packet: its price and price condition, ad type and count, position
 * index and received flag, plus optional tip and toast texts.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RedPacketAdType

data class InstantRedPacketInfo(
    val id: Long,
    val price: Double,
    val isMaskPrice: Boolean,
    val showTips: String?,
    val priceCondition: Double,
    val adType: RedPacketAdType,
    val adCount: Int,
    val toast: String?,
    val index: Int,
    val isReceive: Boolean,
)
