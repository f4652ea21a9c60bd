/*
 * Holds one withdrawal entry: amount, fees, amount to credit, daily count limit, optional remark.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetSystemWithdrawInfoItem(
    val Id: Long,
    val Amount: Double,
    val Fees: Double,
    val AmountToCredit: Double,
    val PerDayLimitCount: Int,
    val CashRemark: String?
)
