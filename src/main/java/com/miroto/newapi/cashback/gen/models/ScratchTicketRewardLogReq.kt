/*
 * Paging input of page size and page number, with no range checks.
 */
package com.miroto.newapi.cashback.gen.models

data class ScratchTicketRewardLogReq(
    val pageSize: Int,
    val pageNum: Int
)
