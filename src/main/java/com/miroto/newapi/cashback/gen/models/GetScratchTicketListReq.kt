/*
 * Declares pageSize before pageNum, unlike the other paged requests, so positional arguments must
 * follow this order.
 */
package com.miroto.newapi.cashback.gen.models

data class GetScratchTicketListReq(
    val pageSize: Int,
    val pageNum: Int,
)
