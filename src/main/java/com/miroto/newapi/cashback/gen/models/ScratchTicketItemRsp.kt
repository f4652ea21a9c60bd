/*
 * Immutable scratch ticket entry: id, remaining times, title, image source and video flag.
 */
package com.miroto.newapi.cashback.gen.models

data class ScratchTicketItemRsp(
    val id: Long,
    val remainingTimes: Int,
    val title: String?,
    val imgSrc: String?,
    val isPlayIncentiveVideo: Boolean
)
