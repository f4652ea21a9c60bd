/*
 * Immutable value type grouping a user id with Double balance and amount figures, Long coin counts
 * and an Int AdPercent.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserAccountInfoRsp(
    val UserId: Long,
    val UserBalance: Double,
    val TotalAmount: Double,
    val MissionAmount: Double,
    val ToCardAmount: Double,
    val UserGoldCoinBalance: Long,
    val TotalGoldCoinAmount: Long,
    val AdPercent: Int
)
