/*
 * Wraps one non-null Long backupLogId, so it always carries a value.
 */
package com.miroto.newapi.cashback.gen.models

data class RestoreMoodaBackupReq(
    val backupLogId: Long
)
