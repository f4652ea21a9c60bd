package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Comparator that places entries with [ArchiveEntry.pinIndex] > 0 before those with pinIndex <= 0.
 *
 * Compare key = if (rank > 0) 0 else 1, then ascending by key (0 before 1).
 */
internal class PositiveRankFirst : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        // Zero and negative values both map to 1 and tie; positives such as 2 and 7 tie too.
        val ka = if (a.pinIndex > 0) 0 else 1
        val kb = if (b.pinIndex > 0) 0 else 1
        return compareValues(ka, kb)
    }
}
