package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.SearchWordOptimizePrizeType

/**
 * 搜索词优化领取奖励
 */
data class GetSearchWordOptimizePrizeReq (
    /**
     * 奖励类型
     */
    val PrizeType: SearchWordOptimizePrizeType,
)
