package com.melnerex.apiclient.apis.adcamp.models

/**
 * 上报金币返回
 */
data class ReportScoreRsp(
    /**
     * 下一次的分数
     */
    val NextScore: Int,
    /**
     * 任务间隔
     */
    val TaskInterval: Int
)
