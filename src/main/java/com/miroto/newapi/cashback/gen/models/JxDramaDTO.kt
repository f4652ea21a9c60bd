package com.miroto.newapi.cashback.gen.models

/**
 * Only the string fields are nullable, so callers must null-check those but not TagList or the
 * numbers.
 */
data class JxDramaDTO(
    val VideoId: Long,
    val VideoTotal: Int,
    val VideoTitle: String?,
    val LogoImg: String?,
    val Introduce: String?,
    val Recommendation: String?,
    val TagList: List<String>,
    val IsEnd: Boolean,
    val IsFavor: Boolean,
    val WatchIndex: Int,
    val UpdateTime: Long,
    val BuyEpisode: Int,     // 购买到第N集
    val Duration: Long,
    val WxRegistrationNumber: String?,
    val ViewCount: Long,
    val PublishTime: Long
)
