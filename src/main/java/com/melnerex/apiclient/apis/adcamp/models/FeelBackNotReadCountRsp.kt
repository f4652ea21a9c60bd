package com.melnerex.apiclient.apis.adcamp.models

/**
 * 未读反馈消息数量
 */
data class FeelBackNotReadCountRsp(
    // 未读数量
    val NotReadCount: Int
)
