package com.miroto.newapi.cashback.gen.models

/**
 * 成语奖励翻倍请求
 */
data class DoubleChengyuPrizeReq(
    val taskId: Long,
)
