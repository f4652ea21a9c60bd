/*
 * Groups a non-null list of row changes with nullable request, device and app identifiers, a base
 * upload version, a database version and timestamps kept as strings.
 */
package com.miroto.newapi.cashback.gen.models

data class IncrementalBackUp2Req(
    val requestId: String?,
    val deviceId: String?,
    val baseUploadVersion: Long,
    val baseBackupUpdatedAt: String?,
    val clientUploadedAt: String?,
    val appVersion: String?,
    val dbVersion: Int,
    val changes: List<IncrementalBackUp2Change>,
)
