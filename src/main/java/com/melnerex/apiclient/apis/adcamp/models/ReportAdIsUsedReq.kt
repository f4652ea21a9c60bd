package com.melnerex.apiclient.apis.adcamp.models

/**
 * 广告被使用上报请求
 */
data class ReportAdIsUsedReq(
    /**
     * 广告id
     */
    val AdvertisementId: Long
)
