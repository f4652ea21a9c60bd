package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FeedBackTopicState
import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType

/**
 * Times stay as raw strings, and images sit in three fixed nullable slots per side. ReplySysId is
 * non-null even though every other reply field may be null.
 */
data class FeedBackDetailRsp(
    // 反馈主键id
    val Id: Long,
    // 关联用户表ID
    val UserId:Long,
    // 反馈类型
    val TopicType: FeedBackTopicType,
    // 反馈内容
    val TopicContent: String?,
    // 添加时间
    val AddTime: String?,
    // 图片地址img1
    val TopicImg1: String?,
    // 图片地址img2
    val TopicImg2: String?,
    // 图片地址img3
    val TopicImg3: String?,
    // 反馈状态
    val TopicState: FeedBackTopicState,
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
    val ReplyImg3: String?,
    //是否已读
    val IsRead:Boolean
)
