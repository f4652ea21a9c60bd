/*
 * Page request carrying only pageNum and pageSize, with no range checks or defaults.
 */
package com.miroto.newapi.cashback.gen.models

data class JxDramaByRecomandReq(
    val pageNum: Int,

    val pageSize: Int,
)
