package com.miroto.newapi.cashback.gen.models

/**
 * Only WinningCode may be null; Id and Type are always required.
 */
data class OpenScratchTicketReq(
    val Id: Int,
    val Type: Int,
    val WinningCode: String?,
)
