/*
 * Immutable holder of three nullable strings, so callers must null-check each one before use.
 */
package com.miroto.newapi.cashback.gen.models

data class QQUserInfoReq(
    val nickName: String?,
    val header: String?,
    val openId: String?,
)
