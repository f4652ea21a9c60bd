package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取在线阅读奖励请求参数
 */
data class GetChineseOnlineRewardReq(
    // 标识
    val Id: String?,
    // 书籍名称
    val BookName: String?,
    // 章节名称
    val ChapterName: String?
)
