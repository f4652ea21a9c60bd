package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.LoginType

/**
 * Price is a Double, so decimal amounts such as 0.1 are held only approximately.
 */
data class GetRedPacketPrizeReq(
    val Id: Long,
    val Price: Double,
    val Level: Int,
    val Index: Int,
    val AuthType: LoginType,
)
