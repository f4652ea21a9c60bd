package com.miroto.newapi.cashback.gen.models

/**
 * RewardName may be null, but Allow and RewardAmount are always set.
 */
data class PlayAgainInfo(
    val Allow: Boolean,
    val RewardName: String?,
    val RewardAmount: Int,
)
