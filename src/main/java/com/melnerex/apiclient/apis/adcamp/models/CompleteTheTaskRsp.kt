package com.melnerex.apiclient.apis.adcamp.models

/**
 * 完成任务
 */
data class CompleteTheTaskRsp(
    /**
   *当前奖励的金额
   */
    val GoldPrize: Long,

    /**
   *已阅读的数量
   */
    val HaveReadNum: Int,

    /**
   *阅读的总次数
   */
    val TotalReadNum: Int,

    /**
   *阅读时长
   */
    val ReadTime: Int,

    /**
   *可阅读的数量上限
   */
    val LimitReadNum: Int,

    /**
   *是否有下个任务
   */
    val IsNextTask: Boolean,

)
