package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.ThirdPaymentChannel

/**
 * Picks a withdraw setting by Id instead of sending an explicit amount.
 */
data class SubmitWithdrawRecodeReq(
    val AppWithdrawSettingId: Long,//AppWithdrawSettingId
    val ThirdChannel: ThirdPaymentChannel//提现渠道
)
