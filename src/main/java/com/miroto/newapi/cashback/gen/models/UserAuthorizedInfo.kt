/*
 * Holds a required user id and nullable phone, Taobao and WeChat nick and openId, real-name and
 * identity-number fields.
 */
package com.miroto.newapi.cashback.gen.models

data class UserAuthorizedInfo(
    val userId: Long,
    val userPhone: String?,
    val taoBaoNick: String?,
    val taoBaoOpenId: String?,
    val weChatNick: String?,
    val weChatOpenId: String?,
    val realName: String?,
    val identityNum: String?
)
