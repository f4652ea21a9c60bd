package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

// 意见反馈列表请求
data class GetFeedbackListReq(
    val faqType: FAQType,
    val page: Int,
    val size: Int,
)
