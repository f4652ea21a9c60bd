/*
 * Holds the Alipay real name and account pair, and either may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SetAliPayAccountInfoReq(
    val AliPayRealName: String?,//支付宝实名
    val AliPayAccount: String?//支付宝账号
)
