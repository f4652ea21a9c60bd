/*
 * Carries one withdraw signal string, which may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SetWeChatAccountInfoRsp(
    val WithdrawSignal: String?//提现信号
)
