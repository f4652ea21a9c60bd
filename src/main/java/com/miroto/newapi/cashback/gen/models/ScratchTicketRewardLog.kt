package com.miroto.newapi.cashback.gen.models

/**
 * Amount is a Double, so it is subject to binary rounding. CreatedAt may be null.
 */
data class ScratchTicketRewardLog(
    val Id: Long,
    val Type: Int,
    val Amount: Double,
    val CreatedAt: String?
)
