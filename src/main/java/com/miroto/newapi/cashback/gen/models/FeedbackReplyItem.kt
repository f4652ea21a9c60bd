package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.ReplySource

/**
 * Feedback Reply Item
 * 反馈回复条目
 */
data class FeedbackReplyItem(
    val id: Long,
    val replyFrom: ReplySource,
    val replyContent: String?,
    val createdAt: String?,
)
