/*
 * Immutable record: the allow flag and integer reward amount are required, but the reward name may
 * be null.
 */
package com.miroto.newapi.cashback.gen.models

data class PlayAgainInfo(
    val allow: Boolean,
    val rewardName: String?,
    val rewardAmount: Int,
)
