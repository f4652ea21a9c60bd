/*
 * Sealed state with two cases, an archive summary or one archive entry, matched exhaustively by a
 * when expression.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary

sealed class ArchiveScreenState {
    data class Archive(val summary: ArchiveSummary) : ArchiveScreenState()
    data class Item(val item: ArchiveEntry) : ArchiveScreenState()
}
