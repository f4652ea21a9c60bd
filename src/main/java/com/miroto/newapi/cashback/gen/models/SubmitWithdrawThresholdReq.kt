/*
 * Request pairing a non-null integer id with a non-null WithdrawAccountType channel.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.WithdrawAccountType

data class SubmitWithdrawThresholdReq (
  val id: Int,
  val thirdChannel: WithdrawAccountType,
)
