/*
 * One table's manifest entry: a nullable name and digest plus three integer counts.
 */
package com.miroto.newapi.cashback.gen.models

data class MoodaBackupTableManifestRsp(
    val table: String?,
    val activeRowCount: Int,
    val keyedRowCount: Int,
    val maxRowVersion: Int,
    val rowDigest: String?,
)
