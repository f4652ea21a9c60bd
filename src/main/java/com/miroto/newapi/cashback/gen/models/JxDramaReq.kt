/*
 * Paging request with only page number and size, with no keyword.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaReq(
    val pageNum: Int,
    val pageSize: Int
)
