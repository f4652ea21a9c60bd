package com.miroto.newapi.cashback.gen.models

// 领取成语奖励请求
data class GetChengyuPrizeReq(
    val type: Int,
    val round: Int,
    val createdAt: String?,
)
