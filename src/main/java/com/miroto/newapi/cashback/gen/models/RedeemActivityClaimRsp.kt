package com.miroto.newapi.cashback.gen.models

/**
 * ClaimedAt and RedeemEndAt are nullable strings, not parsed dates; flags are never null.
 */
data class RedeemActivityClaimRsp(
    val ActivityId: Long,
    val Code: String?,
    val ClaimedAt: String?,
    val RedeemEndAt: String?,
    val VipLevelType: Int,
    val DurationDays: Int,
    val IsRedeemed: Boolean,
    val CanRedeem: Boolean,
    val Status: String?,
)
