package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

/**
 * 创建工单请求
 */
data class CreateFeedbackReq(
    val faqType: FAQType,
    val content: String?,
)
