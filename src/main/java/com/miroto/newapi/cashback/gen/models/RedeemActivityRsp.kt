package com.miroto.newapi.cashback.gen.models

/**
 * Claim is the only non-nullable object field. Every string field here may be null.
 */
data class RedeemActivityRsp(
    val ActivityId: Long,
    val ActivityType: Int,
    val Title: String?,
    val Description: String?,
    val VipLevelType: Int,
    val DurationDays: Int,
    val StartAt: String?,
    val EndAt: String?,
    val RedeemEndAt: String?,
    val TotalCount: Int,
    val AvailableCount: Int,
    val CanClaim: Boolean,
    val Status: String?,
    val Message: String?,
    val Claim: RedeemActivityClaimRsp
)
