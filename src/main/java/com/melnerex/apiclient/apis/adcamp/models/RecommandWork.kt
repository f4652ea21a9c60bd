package com.melnerex.apiclient.apis.adcamp.models

/**
 * 推荐作品
 */
data class RecommandWork(
    val AppIcon: String?,
    /** 应用名称 */
    val Title: String?,
    /**
     * 应用描述
     */
    val Desc: String?,
    val PacketName: String?
)
