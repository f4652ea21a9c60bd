package com.miroto.newapi.cashback.gen.models

/**
 * Both paging values are required ints. No range is enforced here.
 */
data class ScratchTicketRewardLogReq(
    val PageSize: Int,
    val PageNum: Int
)
