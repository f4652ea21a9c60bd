/*
 * Holds a nickname and head image that may be null, plus a non-null amount the user got.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class TaskEarnNotice(
    val NickName: String?,//昵称
    val UserHead: String?,//头像
    val UserGetPrice: Double//用户获得金额
)
