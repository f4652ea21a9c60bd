/*
 * Request pairing a withdrawal amount held as a Double with a non-null WithdrawAccountType
 * channel.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SubmitWithdrawReq (
  val withdrawAmount: Double,
  val thirdChannel: WithdrawAccountType,
)
