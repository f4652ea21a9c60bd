package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/**
 * Feedback Item
 * 反馈条目
 */
data class FeedbackItem(
    val Id: Long,
    val FeedbackType: FAQType,
    val Content: String?,
    val IsRead: Boolean,
    val CreatedAt: String?,
)
