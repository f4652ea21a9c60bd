/*
 * Groups three nullable strings; nothing here checks that any is present.
 */
package com.miroto.newapi.cashback.gen.models

data class ResetEmailPasswordReq(
    val email: String?,
    val verificationCode: String?,
    val newPassword: String?
)
