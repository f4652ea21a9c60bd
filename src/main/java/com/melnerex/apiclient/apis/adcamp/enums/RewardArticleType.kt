package com.melnerex.apiclient.apis.adcamp.enums

/**
 * The type of DoubleRewardReq.ArticleType, ReportBrowsingHistoryReq.ArticleType. No caller names a
 * value of it, so it lists none.
 */
enum class RewardArticleType
