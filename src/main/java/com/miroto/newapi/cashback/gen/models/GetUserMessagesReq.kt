/*
 * Pairs a page number with a page size to request one page of user messages.
 */
package com.miroto.newapi.cashback.gen.models

data class GetUserMessagesReq(
    val pageNum: Int,
    val pageSize: Int,
)
