/*
 * Holds email sign-in or registration input, where every field, even the register flag, may be
 * null.
 */
package com.miroto.newapi.cashback.gen.models

data class EmailUserInfoReq (
   val email: String?,
   val verificationCode: String?,
   val password: String?,
   val isRegisterUserInfo:Boolean?
)
