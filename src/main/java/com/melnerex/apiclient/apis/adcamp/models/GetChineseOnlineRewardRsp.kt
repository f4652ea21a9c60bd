package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取在线阅读奖励
 */
data class GetChineseOnlineRewardRsp(
    // 奖励数量
    val Amount: Int,
)
