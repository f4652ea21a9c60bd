package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

// 意见反馈列表请求
data class GetFeedbackListReq(
    val FeedbackType: FAQType,
    val PageNum: Int,
    val PageSize: Int,
)
