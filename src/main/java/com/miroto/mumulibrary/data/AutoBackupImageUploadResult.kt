/*
 * Immutable result pairing an upload session id with its success flag.
 */
package com.miroto.mumulibrary.data

data class AutoBackupImageUploadResult(
    val sessionId: String,
    val success: Boolean
)
