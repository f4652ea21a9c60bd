package com.jalvazo.diary.activity

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary
import com.jalvazo.diary.archive.ResourceArchivePackage.CreateProgress
import kotlin.jvm.internal.Ref

/**
 * Forwards each CreateProgress, with the fixed state, archive id, flags, items and filter, to
 * onArchiveProgress.
 */
class ArchiveResultCallback(
    val activity: ResourceArchiveActivity,
    val `$stateRef`: Ref.ObjectRef<*>,
    val `$archiveId`: Long,
    val `$readyToWrite`: Ref.BooleanRef,
    val `$immediateItems`: List<*>,
    val `$archiveFilter`: ArchiveSummary
) : Function1<CreateProgress, Unit> {
    override fun invoke(progress: CreateProgress): Unit = ResourceArchiveActivity.onArchiveProgress(
        activity,
        `$stateRef`,
        `$archiveId`,
        `$readyToWrite`,
        `$immediateItems`,
        `$archiveFilter`,
        progress
    )
}
