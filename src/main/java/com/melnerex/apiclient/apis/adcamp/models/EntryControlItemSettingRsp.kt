/*
 * Holds a settings response as an immutable value made of two nullable text fields followed by
 * thirty-five boolean flags, with no behaviour beyond what a Kotlin data class generates.
 */
package com.melnerex.apiclient.apis.adcamp.models

/**
 * No property has a default, so all thirty-seven values must be passed to the constructor, by
 * position or by name. Only QQ and TogetherAdWeight accept null. copy() can change chosen flags,
 * and equality compares every property.
 */
data class EntryControlItemSettingRsp(
    val QQ: String?,
    val TogetherAdWeight: String?,
    val GoldExchangeIsAllow: Boolean,
    val LuckyDrawIsAllow: Boolean,
    val PlayCenterIsAllow: Boolean,
    val RedEnvelopeWelfareIsAllow: Boolean,
    val EasilyMakeIsAllow: Boolean,
    val QuicklyMakeIsAllow: Boolean,
    val LowInterestLendIsAllow: Boolean,
    val ShareMakeIsAllow: Boolean,
    val OptimizationTask: Boolean,
    val ExperienceTask: Boolean,
    val DownLoadTask: Boolean,
    val WeChatTask: Boolean,
    val MaskAd: Boolean,
    val ShowTaskTip: Boolean,
    val ShowToTop: Boolean,
    val GioEnable: Boolean,
    val ShowAdvertisingTip: Boolean,
    val ShowNewbieGuide: Boolean,
    val IncentiveVideoToastEnable: Boolean,
    val AppMarketCommentEnable: Boolean,
    val MiniGameEnable: Boolean,
    val KaijiaEnable: Boolean,
    val ScratchTicketEnable: Boolean,
    val MaskIntegralWall: Boolean,
    val KaijiaOnlySplashEnable: Boolean,
    val IncentiveVideo6SecondsSkip: Boolean,
    val ForceAd: Boolean,
    val MaskFlashAd: Boolean,
    val EnhancedGdtExposure: Boolean,
    val MaskCsj: Boolean,
    val OpenAdDownloadPopup: Boolean,
    val OpenTogetherAd: Boolean,
    val ClosePrivacySetting: Boolean,
    val JfqOnlyWifi: Boolean,
    val CustomLogin: Boolean
)
