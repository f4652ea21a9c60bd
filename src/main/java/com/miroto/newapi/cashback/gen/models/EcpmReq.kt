package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/**
 * Only AdTrackPosition and ReqBiddingType are non-null; ECPM is carried as text.
 */
data class EcpmReq(
        val AdTrackPosition: AdTrackPosition,
        val RequestId : String?,
        val SdkName : String?,
        val SlotId : String?,
        val ECPM : String?,
        val ReqBiddingType : Int,
        val Extra: String?,
        val Data: String?,
        val TempDeviceNo : String? // 設備號
)
