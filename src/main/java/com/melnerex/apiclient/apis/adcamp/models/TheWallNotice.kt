package com.melnerex.apiclient.apis.adcamp.models

/**
 * 榜单消息通知
 */
data class TheWallNotice (

    /**
     * 任务类型
     */
    val Type: Int,

    /**
     * 用户昵称
     */
    val NickName: String?,

    /**
     * 头像
     */
    val UserHead: String?,

    /**
     * 完成赚的现金
     */
    val UserGetPrice: Double,

    /**
     * 完成时间
     */
    val CreatedAt: String?,

    /**
     * 任务名称
     */
    val TaskName: String?,

    /**
     * 第三方渠道系统类型
     */
    val ThirdChannel: Int
)
