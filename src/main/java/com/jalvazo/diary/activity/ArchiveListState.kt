/*
 * Sealed state holding either an archive summary or a single archive entry, so a when over it is
 * exhaustive.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary

sealed class ArchiveListState {
    data class ArchiveState(val summary: ArchiveSummary) : ArchiveListState()
    data class ItemState(val item: ArchiveEntry) : ArchiveListState()
}
