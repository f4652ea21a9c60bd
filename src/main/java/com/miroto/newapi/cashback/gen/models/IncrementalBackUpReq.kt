/*
 * Pairs a base backup timestamp string with a nullable list of row changes.
 */
package com.miroto.newapi.cashback.gen.models

data class IncrementalBackUpReq(
    val baseBackupUpdatedAt: String?,

    val changes: List<IncrementalBackUpChange>?,
)
