package com.miroto.newapi.cashback.gen.models

/**
 * Only Title and ImgSrc may be null; the other fields are always set.
 */
data class ScratchTicketItemRsp(
    val Id: Long,
    val RemainingTimes: Int,
    val Title: String?,
    val ImgSrc: String?,
    val IsPlayIncentiveVideo: Boolean
)
