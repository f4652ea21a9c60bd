/*
 * Pairs a withdraw setting Id with a channel from the WithdrawAccountType enum, imported under the
 * alias ThirdPaymentChannel.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType as ThirdPaymentChannel

data class SubmitWithdrawRecodeReq(
    val AppWithdrawSettingId: Long,//AppWithdrawSettingId
    val ThirdChannel: ThirdPaymentChannel//提现渠道
)
