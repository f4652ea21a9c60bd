/*
 * Holds one user message as an immutable value: category and template enums that cannot be null,
 * plus nullable text, cover image, link and creation-time strings.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.MessageCategory
import com.miroto.newapi.cashback.gen.enums.MessageTemplateType

data class UserMessage(
    // 消息分类
    val msgType: MessageCategory,
    // 消息模板
    val msgTemp: MessageTemplateType,
    // 消息文案
    val msgText: String?,
    // 封面图片
    val msgCover: String?,
    // 消息跳转链接
    val msgUrl: String?,
    // 消息创建时间
    val createdAt: String?
)
