package com.miroto.newapi.cashback.gen.models

/**
 * Tags is non-null but may be empty; PageNum and PageSize carry the paging.
 */
data class JxDramaByCategoryReq(
    val Tags: List<String>,

    val PageNum: Int,

    val PageSize: Int,
)
