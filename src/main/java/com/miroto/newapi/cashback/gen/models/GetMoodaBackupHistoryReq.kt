package com.miroto.newapi.cashback.gen.models

/**
 * Nothing here checks that the page number and size are in range.
 */
data class GetMoodaBackupHistoryReq(
    val PageNum: Int,
    val PageSize: Int,
)
