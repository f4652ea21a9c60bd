/*
 * Immutable reward record: Long id, Int type code, Double amount, nullable creation text.
 */
package com.miroto.newapi.cashback.gen.models

data class ScratchTicketRewardLog(
    val id: Long,
    val type: Int,
    val amount: Double,
    val createdAt: String?
)
