/*
 * Immutable result of one draw: the item won, its type and amount, and whether a video may be
 * watched.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 大转盘抽奖响应数据
 */
public data class LuckyWheelRsp(
    // 中奖奖品名称
    public val winItemName: String?,
    // 中奖类型
    public val winItemType: Int,
    // 中奖数量
    public val winItemAmount: Double,
    // 是否可以观看视频
    public val canWatchVideo: Boolean
) {
    /**
     * A null name prints as WinItemName=null, and an amount of 2 prints as WinItemAmount=2.0.
     */
    override fun toString(): String = "LuckyWheelRsp(" +
        "WinItemName=$winItemName, " +
        "WinItemType=$winItemType, " +
        "WinItemAmount=$winItemAmount, " +
        "CanWatchVideo=$canWatchVideo)"
}
