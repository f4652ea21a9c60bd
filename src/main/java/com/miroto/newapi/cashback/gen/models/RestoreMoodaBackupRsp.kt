package com.miroto.newapi.cashback.gen.models

/**
 * Source and new ids and versions are separate fields. RestoredAt stays an unparsed nullable
 * string.
 */
data class RestoreMoodaBackupRsp(
    val SourceLogId: Long,
    val SourceUploadVersion: Long,
    val NewLogId: Long,
    val NewUploadVersion: Long,
    val RestoredAt: String?
)
