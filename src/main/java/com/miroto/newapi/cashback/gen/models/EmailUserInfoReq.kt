package com.miroto.newapi.cashback.gen.models

/**
 * Every field, including IsRegisterUserInfo, is nullable, so any may be left unset.
 */
data class EmailUserInfoReq (
   val Email: String?,
   val VerificationCode: String?,
   val Password: String?,
   val IsRegisterUserInfo:Boolean?
)
