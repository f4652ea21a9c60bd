/*
 * Holds a Double withdraw amount and a channel from the WithdrawAccountType enum, imported under
 * the alias ThirdPaymentChannel.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType as ThirdPaymentChannel

data class SubmitWithdrawReq(
    val WithdrawAmount: Double,//提现金额
    val ThirdChannel: ThirdPaymentChannel//提现渠道
)
