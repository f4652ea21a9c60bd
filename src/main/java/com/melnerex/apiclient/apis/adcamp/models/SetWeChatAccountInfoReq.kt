/*
 * Holds the WeChat real name and account pair, and both fields may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SetWeChatAccountInfoReq(
    val WeChatRealName: String?,//微信实名
    val WeChatAccount: String?//微信账号
)
