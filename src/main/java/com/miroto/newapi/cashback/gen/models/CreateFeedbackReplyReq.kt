package com.miroto.newapi.cashback.gen.models

/**
 * 创建工单回复请求
 */
data class CreateFeedbackReplyReq(
    val replyToId: Long,
    val content: String?,
)
