package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取我的孙子列表
 */
data class GetMyGrandsonListRsp (
    /**
     * 孙子id
     */
    val UserId: Long,

    /**
     * 孙子头像
     */
    val HeadUrl: String?,

    /**
     * 孙子名字
     */
    val NickName: String?,

    /**
     * 注册时间
     */
    val RegisterTime: String?,

    /**
     * 进贡给我的贡金
     */
    val DedicateToGrandad: Double,
)
