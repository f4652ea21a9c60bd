package com.miroto.newapi.cashback.gen.models

// JxDramaBySearchReq 搜索用的。有关键字搜索
data class JxDramaBySearchReq(
    val keyword: String?,
    val pageNum: Int,
    val pageSize: Int
)
