package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/**
 * Feedback Item
 * 反馈条目
 */
data class FeedbackItem(
    val id: Long,
    val feedbackType: FAQType,
    val content: String?,
    val isRead: Boolean,
    val createdAt: String?,
)
