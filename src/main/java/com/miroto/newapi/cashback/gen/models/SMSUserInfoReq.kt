/*
 * Immutable value carrying a zone, phone number and verification code, each nullable.
 */
package com.miroto.newapi.cashback.gen.models

data class SMSUserInfoReq(
    val zone: String?,
    val phoneNo: String?,
    val verificationCode: String?
)
