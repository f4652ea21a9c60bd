/*
 * Request holding operator, opToken and token strings, each nullable and so possibly absent.
 */
package com.miroto.newapi.cashback.gen.models

data class FlyVerifyUserInfoReq(
    val operator: String?,
    val opToken: String?,
    val token: String?
)
