/*
 * Immutable response record with a numeric activity id, level type, duration and two required
 * flags, plus a nullable code, claim and end timestamps, and status.
 */
package com.miroto.newapi.cashback.gen.models

data class RedeemActivityClaimRsp(
    val activityId: Long,
    val code: String?,
    val claimedAt: String?,
    val redeemEndAt: String?,
    val vipLevelType: Int,
    val durationDays: Int,
    val isRedeemed: Boolean,
    val canRedeem: Boolean,
    val status: String?,
)
