/*
 * Immutable summary of one drama for listings: identity, title, images, tags, end and favourite
 * flags, watch progress, purchase depth, counts and timestamps; equality compares every field.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaDTO(
    val videoId: Long,
    val videoTotal: Int,
    val videoTitle: String?,
    val logoImg: String?,
    val introduce: String?,
    val recommendation: String?,
    val tagList: List<String>,
    val isEnd: Boolean,
    val isFavor: Boolean,
    val watchIndex: Int,
    val updateTime: Long,
    val buyEpisode: Int,     // 购买到第N集
    val duration: Long,
    val wxRegistrationNumber: String?,
    val viewCount: Long,
    val publishTime: Long
)
