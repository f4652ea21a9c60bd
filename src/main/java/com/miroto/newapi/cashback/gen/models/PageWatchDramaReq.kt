package com.miroto.newapi.cashback.gen.models

/**
 * Same fields as PageFavorDramaReq, but data class equality never matches across the two.
 */
data class PageWatchDramaReq(
    val PageNum: Int,
    val PageSize: Int,
)
