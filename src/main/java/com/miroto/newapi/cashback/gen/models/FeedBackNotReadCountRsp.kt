package com.miroto.newapi.cashback.gen.models

/**
 * Feedback Not Read Count Response
 * 未读反馈数量 响应
 */
data class FeedBackNotReadCountRsp(
    val notReadCount: Int,
)
