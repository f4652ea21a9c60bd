/*
 * Carries one eCPM report for an ad slot, keyed by tracking position; only position and
 * reqBiddingType are non-null.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

data class EcpmReq(
        val position: AdTrackPosition,
        val requestId : String?,
        val sdkName : String?,
        val slotId : String?,
        val ecpm : String?,
        val reqBiddingType : Int,
        val extra: String?,
        val ecpmInfo: String?,
        val deviceId : String? // 設備號
)
