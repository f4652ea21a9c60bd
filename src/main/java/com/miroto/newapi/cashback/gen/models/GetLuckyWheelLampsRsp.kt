/*
 * Response model whose single field is a list of prize marquee strings.
 */
package com.miroto.newapi.cashback.gen.models

data class GetLuckyWheelLampsRsp(
    val prizeMarquee: List<String>,
)
