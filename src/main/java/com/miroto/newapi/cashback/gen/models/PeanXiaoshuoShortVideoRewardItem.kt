package com.miroto.newapi.cashback.gen.models

/**
 * WatchMinute and CoinNum are plain Ints with no bounds checked here.
 */
data class PeanXiaoshuoShortVideoRewardItem(
    val WatchMinute: Int,
    val CoinNum: Int
)
