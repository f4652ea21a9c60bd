/*
 * Reply with a required Long withdraw order id and an optional arrival-time string.
 */
package com.miroto.newapi.cashback.gen.models

data class SubmitWithdrawRsp (
  val withdrawOrderId: Long,
  val estimatedArrivalTime: String?,
)
