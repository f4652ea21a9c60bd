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
    val Id: Long,
    // 反馈类型
    val TopicType:FeedBackTopicType,
    // 反馈内容
    val TopicContent: String?,
    // 时间
    val AddTime: String?,
    // 图片地址img1
    val TopicImg1: String?,
    // 图片地址img2
    val TopicImg2: String?,
    // 图片地址img3
    val TopicImg3: String?,
    // 反馈状态
    val TopicState: FeedBackTopicState,
    // 是否已读
    val IsRead: Boolean,
    // 回复人
    val ReplySysName: String?,
    // 回复人id
    val ReplySysId:Long,
    // 回复内容
    val ReplyContent: String?,
    // 回复时间
    val ReplyTime: String?,
    // 图片地址img1
    val ReplyImg1: String?,
    // 图片地址img2
    val ReplyImg2: String?,
    // 图片地址img3
    val ReplyImg3: String?
)
