/*
 * Holds a backup flag, two nullable strings, a row total and one manifest entry per table.
 */
package com.miroto.newapi.cashback.gen.models

data class MoodaBackupManifestRsp(
    val hasBackup: Boolean,
    val updatedAt: String?,
    val digestAlgorithm: String?,
    val totalActiveRows: Int,
    val tables: List<MoodaBackupTableManifestRsp>,
)
