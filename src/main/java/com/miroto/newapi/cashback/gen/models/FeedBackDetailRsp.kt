package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FeedBackTopicState
import com.miroto.newapi.cashback.gen.enums.FeedBackTopicType

/**
 * Times stay as raw strings, and images sit in three fixed nullable slots per side. ReplySysId is
 * non-null even though every other reply field may be null.
 */
data class FeedBackDetailRsp(
    // 反馈主键id
    val id: Long,
    // 关联用户表ID
    val userId:Long,
    // 反馈类型
    val topicType: FeedBackTopicType,
    // 反馈内容
    val topicContent: String?,
    // 添加时间
    val addTime: String?,
    // 图片地址img1
    val topicImg1: String?,
    // 图片地址img2
    val topicImg2: String?,
    // 图片地址img3
    val topicImg3: String?,
    // 反馈状态
    val topicState: FeedBackTopicState,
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
    val replyImg3: String?,
    //是否已读
    val isRead:Boolean
)
