/*
 * Page request filtered by a non-null tag list; pageNum and pageSize are plain Ints with no range
 * check here.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaByCategoryReq(
    val tags: List<String>,

    val pageNum: Int,

    val pageSize: Int,
)
