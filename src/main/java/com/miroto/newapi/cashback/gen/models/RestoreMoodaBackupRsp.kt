/*
 * Holds four non-null Long values and one nullable restoredAt string.
 */
package com.miroto.newapi.cashback.gen.models

data class RestoreMoodaBackupRsp(
    val sourceLogId: Long,
    val sourceUploadVersion: Long,
    val newLogId: Long,
    val newUploadVersion: Long,
    val restoredAt: String?
)
