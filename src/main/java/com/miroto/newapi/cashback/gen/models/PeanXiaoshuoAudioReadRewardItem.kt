/*
 * Pairs a minute count with a coin count; generated equality compares both fields.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoAudioReadRewardItem(
    val watchMinute: Int,
    val coinNum: Int,
)
