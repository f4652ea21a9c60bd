/*
 * Response model holding a single Int, PrizeGold, and compared by value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetPKSettleRsp (
    /**
     * 奖励金额
     */
    val PrizeGold: Int,
)
