/*
 * Immutable data for one episode of a drama: video id, episode number, title, image, player app,
 * file and signature fields with an expiry time, plus favourite and progress state.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaDetailDTO(
    val videoId: Long,
    val episodeNo: Int,
    val episodeTitle: String?,
    val episodeImg: String?,
    val tcplayerAppId: String?,
    val tcplayerFileId: String?,
    val tcplayerSign: String?,
    val expireTime: Long,
    val tcplayerSign265: String?,
    val tcplayerSign264: String?,
    val isFavor: Boolean,
    val watchIndex: Int,
    val updateTime: Long
)
