/*
 * Paging request that carries an integer page number and page size for favorited dramas.
 */
package com.miroto.newapi.cashback.gen.models

data class PageFavorDramaReq(
    val pageNum: Int,
    val pageSize: Int,
)
