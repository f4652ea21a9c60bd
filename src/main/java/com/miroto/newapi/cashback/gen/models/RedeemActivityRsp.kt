/*
 * Immutable holder for one activity's response values, mostly numbers and nullable strings, with a
 * required nested RedeemActivityClaimRsp; generated equals and copy cover every constructor
 * property.
 */
package com.miroto.newapi.cashback.gen.models

data class RedeemActivityRsp(
    val activityId: Long,
    val activityType: Int,
    val title: String?,
    val description: String?,
    val vipLevelType: Int,
    val durationDays: Int,
    val startAt: String?,
    val endAt: String?,
    val redeemEndAt: String?,
    val totalCount: Int,
    val availableCount: Int,
    val canClaim: Boolean,
    val status: String?,
    val message: String?,
    val claim: RedeemActivityClaimRsp
)
