/*
 * Wraps a single nullable user id string as the request body.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoUserInfoReq(
    val userId: String?
)
