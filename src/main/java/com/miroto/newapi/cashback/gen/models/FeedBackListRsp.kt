package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FeedBackTopicState
import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType

/**
 * These are the same fields as FeedBackDetailRsp minus UserId, but IsRead sits mid-list.
 * Positional constructor calls and componentN destructuring therefore differ between the two
 * classes.
 */
data class FeedBackListRsp(
    // 反馈主键id
    val id: Long,
    // 反馈类型
    val topicType:FeedBackTopicType,
    // 反馈内容
    val topicContent: String?,
    // 时间
    val addTime: String?,
    // 图片地址img1
    val topicImg1: String?,
    // 图片地址img2
    val topicImg2: String?,
    // 图片地址img3
    val topicImg3: String?,
    // 反馈状态
    val topicState: FeedBackTopicState,
    // 是否已读
    val isRead: Boolean,
    // 回复人
    val replySysName: String?,
    // 回复人id
    val replySysId:Long,
    // 回复内容
    val replyContent: String?,
    // 回复时间
    val replyTime: String?,
    // 图片地址img1
    val replyImg1: String?,
    // 图片地址img2
    val replyImg2: String?,
    // 图片地址img3
    val replyImg3: String?
)
