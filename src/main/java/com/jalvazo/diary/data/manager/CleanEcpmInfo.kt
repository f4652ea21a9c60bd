/*
 * Immutable value holder for sixteen fields, all nullable except reqBiddingType; as a data class,
 * its equals, hashCode and copy cover every field, including customData.
 */
package com.jalvazo.diary.data.manager

data class CleanEcpmInfo(
    val sdkName: String?,
    val customSdkName: String?,
    val slotId: String?,
    val levelTag: String?,
    val ecpm: String?,
    val reqBiddingType: Int,
    val errorMsg: String?,
    val requestId: String?,
    val ritType: String?,
    val segmentId: String?,
    val channel: String?,
    val subChannel: String?,
    val abTestId: String?,
    val scenarioId: String?,
    val subRitType: String?,
    val customData: Map<String, String>?
)
