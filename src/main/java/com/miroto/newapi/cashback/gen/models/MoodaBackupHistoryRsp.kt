package com.miroto.newapi.cashback.gen.models

/**
 * Versions are Longs and timestamps are unparsed nullable strings. IsReplayable is an Int, unlike
 * the Boolean flags IsCurrent, CanRestore and IsAnchorSnapshot.
 */
data class MoodaBackupHistoryRsp(
    val Id: Long,
    val UploadVersion: Long,
    val ParentUploadVersion: Long,
    val RootUploadVersion: Long,
    val BaseUploadVersion: Long,
    val UploadType: Int,
    val ProtocolType: Int,
    val OperationType: Int,
    val Status: Int,
    val ChangeCount: Int,
    val IsReplayable: Int,
    val RestoredFromUploadVersion: Long,
    val DeviceId: String?,
    val ClientUploadedAt: String?,
    val AppliedAt: String?,
    val CreatedAt: String?,
    val Remark: String?,
    val SummaryJson: String?,
    val IsCurrent: Boolean,
    val CanRestore: Boolean,
    val RestoreDisabledReason: String?,
    val IsAnchorSnapshot: Boolean,
    val OperationTypeText: String?
)
