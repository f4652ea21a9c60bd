package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.RewardArticleType

/**
 * 上报浏览历史
 */
data class ReportBrowsingHistoryReq(
    val ArticleType: RewardArticleType,
    val ArticleId: Long,
    val ArticleClass: String?,

    )
