package com.miroto.newapi.cashback.gen.models

// 领取成语奖励响应
data class GetChengyuPrizeRsp(
    val code: Int,
    val taskId: Long,
    val amount: Int,
)
