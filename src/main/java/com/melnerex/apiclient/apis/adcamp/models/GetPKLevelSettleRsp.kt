package com.melnerex.apiclient.apis.adcamp.models

/**
 * 段位结算
 */
data class GetPKLevelSettleRsp (
    /**
     * 当前段位
     */
    val CurrentLevel: Int,

    /**
     * 段位级差
     */
    val LevelDiff: Int,
)
