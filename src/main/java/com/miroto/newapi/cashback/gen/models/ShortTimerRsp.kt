package com.miroto.newapi.cashback.gen.models

/**
 * Durations are plain ints. RewardPrice is a Double, so generated equals compares it exactly.
 */
data class ShortTimerRsp(
    val RewardPrice: Double,
    val IsContinuousTiming: Boolean,
    val SingleDuration: Int,
    val CycleDuration: Int,
    val HasNextReward: Boolean,
    val HasTodayReward: Boolean
)
