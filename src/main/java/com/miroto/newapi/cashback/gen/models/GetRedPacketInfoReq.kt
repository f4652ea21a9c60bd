/*
 * Holds an integer level and an optional tempDeviceNo string for a red packet lookup.
 */
package com.miroto.newapi.cashback.gen.models

data class GetRedPacketInfoReq(
    val level: Int,
    val tempDeviceNo: String?,
)
