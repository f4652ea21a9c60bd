package com.miroto.newapi.cashback.gen.models

/**
 * Custom account request; account name and password may both be null.
 */
data class CustomUserInfoReq(
    val IsRegisterUserInfo: Boolean,
    val CustomAccountName: String?,
    val CustomAccountPsw: String?,
)
