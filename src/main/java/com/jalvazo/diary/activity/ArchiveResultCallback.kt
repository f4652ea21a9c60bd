/*
 * Turns a fixed set of archive-creation arguments into a one-argument progress callback. The Ref
 * holders are mutable boxes, so any write made through them also reaches every other holder of the
 * same Ref.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary
import com.jalvazo.diary.archive.ResourceArchivePackage.CreateProgress
import kotlin.jvm.internal.Ref

/**
 * Forwards each CreateProgress, with the fixed state, operation id, flag, uris and archive, to
 * onArchiveProgress.
 */
class ArchiveResultCallback(
    val activity: ResourceArchiveActivity,
    val stateRef: Ref.ObjectRef<*>,
    val operationId: Long,
    val readyToWrite: Ref.BooleanRef,
    val uris: List<*>,
    val archive: ArchiveSummary
) : Function1<CreateProgress, Unit> {
    /**
     * Returning Unit lets this class stand wherever a (CreateProgress) -> Unit lambda is expected.
     */
    override fun invoke(progress: CreateProgress): Unit = ResourceArchiveActivity.onArchiveProgress(
        activity,
        stateRef,
        operationId,
        readyToWrite,
        uris,
        archive,
        progress
    )
}
