package com.melnerex.apiclient.apis.adcamp.models

/**
 * 第三方落地页的各个广告状态
 */
data class ThirdAdsDTO(
    /**
     * 渠道唯一标识
     */
    val ThirdAdsKey: String?,

    val ThirdAdsValue: List<PairDTO>
)
