/*
 * Holds account balances, totals and frozen amounts as Double values, plus nullable createdAt and
 * updatedAt strings.
 */
package com.miroto.newapi.cashback.gen.models

data class UserAccountInfoRsp(
    val userBalance: Double,
    val totalAmount: Double,
    val userFrozenBalance: Double,
    val totalFrozenAmount: Double,
    val createdAt: String?,
    val updatedAt: String?
)
