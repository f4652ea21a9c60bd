/*
 * Immutable request record whose ad type and integer bidding type are always required, while every
 * other field is a nullable string.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.BaseAdType

data class PeanxiaoshuoEcpmReq(
    val adType: BaseAdType,
    val requestId: String?,
    val sdkName: String?,
    val slotId: String?,
    val ECPM: String?,
    val reqBiddingType: Int,
    val data: String?,
    val trackingName: String?,
    val trackingParam: String?,
)
