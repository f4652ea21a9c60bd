/*
 * Holds one task: a numeric type, an optional name, four reward lists and an invite coin count.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoTaskConfig(
    val taskType: Int,
    val taskName: String?,
    val signRewardList: List<PeanXiaoshuoSignRewardItem>,
    val redPacketRewardList: List<PeanXiaoshuoRedPacketRewardItem>,
    val shortVideoRewardList: List<PeanXiaoshuoShortVideoRewardItem>,
    val audioReadRewardList: List<PeanXiaoshuoAudioReadRewardItem>,
    val inviteCoinNum: Int
)
