/*
 * Builds a CleanEcpmInfo record from the ad SDK's MediationAdEcpmInfo by copying sixteen
 * same-named fields one to one.
 */
package com.jalvazo.diary.data.manager

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo

/**
 * Each value is passed through as read; none is converted, checked or defaulted here.
 */
fun toEcpmRecord(info: MediationAdEcpmInfo): CleanEcpmInfo {
    // Named arguments tie each value to its parameter by name, so reordering the CleanEcpmInfo
    // constructor does not shift values between fields.
    return CleanEcpmInfo(
        sdkName = info.sdkName,
        customSdkName = info.customSdkName,
        slotId = info.slotId,
        levelTag = info.levelTag,
        ecpm = info.ecpm,
        reqBiddingType = info.reqBiddingType,
        errorMsg = info.errorMsg,
        requestId = info.requestId,
        ritType = info.ritType,
        segmentId = info.segmentId,
        channel = info.channel,
        subChannel = info.subChannel,
        abTestId = info.abTestId,
        scenarioId = info.scenarioId,
        subRitType = info.subRitType,
        customData = info.customData
    )
}
