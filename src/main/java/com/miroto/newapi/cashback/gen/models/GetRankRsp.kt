/*
 * Wraps a list of rank entries with an optional update time kept as plain text.
 */
package com.miroto.newapi.cashback.gen.models

data class GetRankRsp(
    val ranks: List<ChengyuRankInfo>,
    val updateAt: String?,
)
