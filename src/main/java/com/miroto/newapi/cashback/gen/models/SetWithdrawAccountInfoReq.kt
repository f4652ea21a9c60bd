/*
 * Withdraw account settings: a required WithdrawAccountType, while every text field stays nullable
 * and unchecked.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SetWithdrawAccountInfoReq(
    val withdrawType: WithdrawAccountType,
    val account: String?,
    val nickName: String?,
    val realName: String?,
    val identityNum: String?
)
