/*
 * Holds a record Id and an estimated arrival date kept as text that may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SubmitWithdrawRecodeRsp(
    val Id: Long,//Id
    val EstimatedArrivalTime: String?,//预计到账日期
)
