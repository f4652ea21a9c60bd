/*
 * Pairs a position index with a coin count for that slot.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoRedPacketRewardItem(
    val index: Int,
    val coinNum: Int
)
