package com.melnerex.apiclient.apis.adcamp.models

/**
 * 提现详情请求
 * @property WithdrawId Long 提现id
 */
data class UserWithdrawDetailsReq(
    val WithdrawId: Long
)
