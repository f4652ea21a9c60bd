/*
 * Pairs a reward category and an optional name with its CommonPrizeResult.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

data class EarnCenterTaskInfo(
    val rewardType: RewardCategory,
    val name: String?,
    val prizeResult: CommonPrizeResult,
)
