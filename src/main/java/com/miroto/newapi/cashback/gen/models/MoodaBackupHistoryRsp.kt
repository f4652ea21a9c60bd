/*
 * Describes one backup history entry: its own upload version and those of its parent, root and
 * base, integer codes for type, protocol, operation and status, string timestamps, and restore
 * flags with an optional reason text.
 */
package com.miroto.newapi.cashback.gen.models

data class MoodaBackupHistoryRsp(
    val id: Long,
    val uploadVersion: Long,
    val parentUploadVersion: Long,
    val rootUploadVersion: Long,
    val baseUploadVersion: Long,
    val uploadType: Int,
    val protocolType: Int,
    val operationType: Int,
    val status: Int,
    val changeCount: Int,
    val isReplayable: Int,
    val restoredFromUploadVersion: Long,
    val deviceId: String?,
    val clientUploadedAt: String?,
    val appliedAt: String?,
    val createdAt: String?,
    val remark: String?,
    val summaryJson: String?,
    val isCurrent: Boolean,
    val canRestore: Boolean,
    val restoreDisabledReason: String?,
    val isAnchorSnapshot: Boolean,
    val operationTypeText: String?
)
