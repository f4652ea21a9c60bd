package com.miroto.newapi.cashback.gen.models

/**
 * Prize result wrapping a non-null CommonPrizeInfo list; Message may be null.
 */
data class CommonPrizeResult(
    val CommonPrizeInfoList: List<CommonPrizeInfo>,
    val ResultData: Int,
    val Message: String?,
)
