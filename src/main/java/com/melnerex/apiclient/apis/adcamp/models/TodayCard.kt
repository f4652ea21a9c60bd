package com.melnerex.apiclient.apis.adcamp.models

/**
 * 今日特惠实体信息
 */
data class TodayCard(
    /**
     * 目标日期
     */
    val TargetDate: String?,

    /**
     * 活动标题
     */
    val Title: String?,

    /**
     * 副标题
     */
    val Content:String?,

    /**
     * 活动图片
     */
    val ImgUrl:String?,

    /**
     * 排序号
     */
    val OrderNum:Int
)
