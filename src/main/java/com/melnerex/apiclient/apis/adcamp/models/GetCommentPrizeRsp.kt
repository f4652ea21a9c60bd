/*
 * Holds a user id together with a prize amount.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetCommentPrizeRsp(
        ////用户id
        val UserId:Long,
        ////奖金
        val PrizeMoney:Double
)
