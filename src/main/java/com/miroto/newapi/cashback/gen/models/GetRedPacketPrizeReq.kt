/*
 * Bundles an id, a floating-point price, a level, an index and a LoginType into one immutable
 * value.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.LoginType

data class GetRedPacketPrizeReq(
    val id: Long,
    val price: Double,
    val level: Int,
    val index: Int,
    val authType: LoginType,
)
