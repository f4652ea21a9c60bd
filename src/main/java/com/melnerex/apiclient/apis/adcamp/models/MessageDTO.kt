/*
 * Immutable per-user message record holding ids, two enum types, nullable content strings and a
 * read flag.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.MessageCategory as MessageClassification
import com.miroto.newapi.cashback.gen.enums.MessageTemplateType as MessageTemp

data class MessageDTO(
    val UserToMessageId: Long,      // 用户和消息映射表Id
    val UserId: Long,               // 用户Id
    val MessageId: Long,            // 消息Id
    val MessageClassification: MessageClassification,      // 消息主类型
    val MessageTemp: MessageTemp,                        // 消息副类型
    val MessageContent: String?,    // 消息内容
    val MessageConver: String?,     // 消息封面
    val MessageUrl: String?,        // 消息跳转Url
    val ReceiveTime: String?,       // 接收时间
    val HaveRead: Boolean           // 是否已读
)
