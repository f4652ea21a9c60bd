/*
 * Request body whose only field is a non-null Double ecpm value.
 */
package com.miroto.newapi.cashback.gen.models

data class FlippingOneCardReq(
    val ecpm: Double
)
