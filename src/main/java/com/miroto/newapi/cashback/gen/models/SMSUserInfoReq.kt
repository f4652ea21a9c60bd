package com.miroto.newapi.cashback.gen.models

/**
 * All three fields are nullable, so any of them may be left out.
 */
data class SMSUserInfoReq(
    val Zone: String?,
    val PhoneNo: String?,
    val VerificationCode: String?
)
