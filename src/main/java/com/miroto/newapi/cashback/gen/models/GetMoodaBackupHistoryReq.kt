/*
 * Pairs a page number with a page size to select one page of results.
 */
package com.miroto.newapi.cashback.gen.models

data class GetMoodaBackupHistoryReq(
    val pageNum: Int,
    val pageSize: Int,
)
