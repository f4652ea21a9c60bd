/*
 * Pairs a watched-minute count with a coin count as one tier.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoShortVideoRewardItem(
    val watchMinute: Int,
    val coinNum: Int
)
