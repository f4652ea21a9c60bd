package com.miroto.newapi.cashback.gen.models

/**
 * UpdatedAt and DigestAlgorithm are nullable; Tables is non-null but may be empty.
 */
data class MoodaBackupManifestRsp(
    val HasBackup: Boolean,
    val UpdatedAt: String?,
    val DigestAlgorithm: String?,
    val TotalActiveRows: Int,
    val Tables: List<MoodaBackupTableManifestRsp>,
)
