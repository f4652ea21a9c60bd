package com.miroto.newapi.cashback.gen.models

/**
 * OnPrice is a Double, so summing amounts can accumulate binary rounding error.
 */
data class UserAccountFlowRsp(
    val OnPrice: Double,
    val Reason: String?,
    val ReasonRemark: String?,
    val ShowState: String?,
    val ShowStateRemark: String?,
    val CreatedAt: String?
)
