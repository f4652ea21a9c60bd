/*
 * Wraps the email address, possibly null, that a verification code request targets.
 */
package com.miroto.newapi.cashback.gen.models

data class EmailVerificationCodeReq (
    val email:String?
)
