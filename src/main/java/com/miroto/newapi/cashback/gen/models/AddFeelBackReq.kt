package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType

/**
 * 添加反馈请求: type, content and up to three image addresses, as FeedBackListRsp returns them.
 */
data class AddFeelBackReq(
    val topicType: FeedBackTopicType,
    val topicContent: String?,
    val topicImg1: String?,
    val topicImg2: String?,
    val topicImg3: String?
)
