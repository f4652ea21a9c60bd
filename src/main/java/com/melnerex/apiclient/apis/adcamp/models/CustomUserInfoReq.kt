package com.melnerex.apiclient.apis.adcamp.models

/**
 * 自定义用户信息
 */
data class CustomUserInfoReq(
    /**
   *是否已注册用户信息
   */
    val IsRegisterUserInfo: Boolean,

    /**
   *用户录入的用户名
   */
    val CustomAccountName: String?,

    /**
   *用户录入的密码
   */
    val CustomAccountPsw: String?,

)
