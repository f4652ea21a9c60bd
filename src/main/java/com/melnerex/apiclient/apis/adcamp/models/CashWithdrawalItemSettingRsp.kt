/*
 * Holds two Boolean flags, AliPay and WechatPay, for a withdrawal item setting.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CashWithdrawalItemSettingRsp(
    val AliPay: Boolean,
    val WechatPay: Boolean
)
