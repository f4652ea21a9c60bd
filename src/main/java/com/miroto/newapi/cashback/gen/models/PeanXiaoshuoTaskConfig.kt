package com.miroto.newapi.cashback.gen.models

/**
 * Only TaskName may be null; each reward list is required but may be empty.
 */
data class PeanXiaoshuoTaskConfig(
    val TaskType: Int,
    val TaskName: String?,
    val SignRewardList: List<PeanXiaoshuoSignRewardItem>,
    val RedPacketRewardList: List<PeanXiaoshuoRedPacketRewardItem>,
    val ShortVideoRewardList: List<PeanXiaoshuoShortVideoRewardItem>,
    val AudioReadRewardList: List<PeanXiaoshuoAudioReadRewardItem>,
    val InviteCoinNum: Int
)
