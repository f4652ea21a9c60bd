/*
 * Holds the page size and page number for requesting a feedback list.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * Neither value is range-checked here.
 */
data class FeedBackListReq(
    val pageSize: Int,
    val pageNum: Int
)
