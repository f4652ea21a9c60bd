package com.miroto.newapi.cashback.gen.models

/**
 * CreatedAt and UpdatedAt stay nullable raw strings, and nothing here parses them as dates.
 */
data class UserAccountInfoRsp(
    val UserBalance: Double,
    val TotalAmount: Double,
    val UserFrozenBalance: Double,
    val TotalFrozenAmount: Double,
    val CreatedAt: String?,
    val UpdatedAt: String?
)
