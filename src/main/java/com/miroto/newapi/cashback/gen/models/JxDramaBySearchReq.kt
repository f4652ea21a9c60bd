package com.miroto.newapi.cashback.gen.models

// JxDramaBySearchReq 搜索用的。有关键字搜索
data class JxDramaBySearchReq(
    val Keyword: String?,
    val PageNum: Int,
    val PageSize: Int
)
