/*
 * Pairs a shortId with an Int duration; neither value is validated here.
 */
package com.miroto.newapi.cashback.gen.models

data class ShortTimerReq(
    val shortId: Long,
    val duration: Int
)
