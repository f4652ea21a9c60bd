/*
 * Immutable snapshot of a user's wheel state. The name and type lists are separate fields with
 * nothing here tying their lengths together, so callers pairing them by index must check both
 * sizes.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 大转盘用户信息
 * 包含抽奖次数、奖品名称与类型列表等信息。
 */
public data class LuckyWheelUserInfo(
    // 提现卡数量
    public val withdrawCardNum: Int,
    // 抽奖次数
    public val lotteryNum: Int,
    // 转盘上显示的奖品名称列表
    public val rewardItemNames: List<String>,
    // 转盘奖品类型列表
    public val rewardItemTypes: List<Int>,
    // 是否可以观看视频
    public val canWatchVideo: Boolean
) {
    /**
     * Both lists print in List form, such as RewardItemNames=[a, b] and RewardItemTypes=[1, 2].
     */
    override fun toString(): String = "LuckyWheelUserInfo(" +
        "WithdrawCardNum=$withdrawCardNum, " +
        "LotteryNum=$lotteryNum, " +
        "RewardItemNames=$rewardItemNames, " +
        "RewardItemTypes=$rewardItemTypes, " +
        "CanWatchVideo=$canWatchVideo)"
}
