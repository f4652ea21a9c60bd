/*
 * Paging request with the same two integer fields as the favorited-drama request.
 */
package com.miroto.newapi.cashback.gen.models

data class PageWatchDramaReq(
    val pageNum: Int,
    val pageSize: Int,
)
