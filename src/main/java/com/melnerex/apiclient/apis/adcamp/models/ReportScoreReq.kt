package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.IncentiveVideoType

/**
 * 提交金币
 */
data class ReportScoreReq(
    /**
     * 激励广告类型
     */
    val IncentiveVideoType: IncentiveVideoType,
    /**
     * 签名
     */
    val Sign: String?,
    /**
     * 上报分数
     */
    val Score: Int
)
