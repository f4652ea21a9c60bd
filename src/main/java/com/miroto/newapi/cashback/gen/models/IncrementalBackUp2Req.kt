package com.miroto.newapi.cashback.gen.models

/**
 * Changes can't be null but may be empty; nothing here checks the version numbers.
 */
data class IncrementalBackUp2Req(
    val RequestId: String?,
    val DeviceId: String?,
    val BaseUploadVersion: Long,
    val BaseBackupUpdatedAt: String?,
    val ClientUploadedAt: String?,
    val AppVersion: String?,
    val DbVersion: Int,
    val Changes: List<IncrementalBackUp2Change>,
)
