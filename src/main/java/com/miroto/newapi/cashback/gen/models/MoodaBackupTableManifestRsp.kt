package com.miroto.newapi.cashback.gen.models

/**
 * Table and RowDigest are nullable, so readers must handle absent values.
 */
data class MoodaBackupTableManifestRsp(
    val Table: String?,
    val ActiveRowCount: Int,
    val KeyedRowCount: Int,
    val MaxRowVersion: Int,
    val RowDigest: String?,
)
