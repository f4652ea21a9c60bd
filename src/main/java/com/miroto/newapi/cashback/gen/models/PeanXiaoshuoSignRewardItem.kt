/*
 * Pairs a day number with the coin count for that day.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoSignRewardItem(
    val day: Int,
    val coinNum: Int
)
