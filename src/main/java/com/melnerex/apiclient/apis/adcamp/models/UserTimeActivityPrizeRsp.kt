package com.melnerex.apiclient.apis.adcamp.models

/**
 * 福利红包和领取奖励返回
 * @property IsPrize Boolean是否有福利红包
 * @property Reason String不能领取福利红包原因
 */
data class UserTimeActivityPrizeRsp(
    val IsPrize: Boolean,
    val Reason: String?
)
