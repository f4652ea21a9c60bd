/*
 * Immutable timer result: a Double reward price, two Int durations and three Boolean flags.
 */
package com.miroto.newapi.cashback.gen.models

data class ShortTimerRsp(
    val rewardPrice: Double,
    val isContinuousTiming: Boolean,
    val singleDuration: Int,
    val cycleDuration: Int,
    val hasNextReward: Boolean,
    val hasTodayReward: Boolean
)
