package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.BaseAdType

/**
 * ECPM travels as a nullable string, while AdType and ReqBiddingType are required.
 */
data class PeanxiaoshuoEcpmReq(
    val AdType: BaseAdType,
    val RequestId: String?,
    val SdkName: String?,
    val SlotId: String?,
    val ECPM: String?,
    val ReqBiddingType: Int,
    val Data: String?,
    val TrackingName: String?,
    val TrackingParam: String?,
)
