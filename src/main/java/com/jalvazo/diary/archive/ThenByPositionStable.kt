/*
 * Wraps a given entry comparator and breaks its ties by ascending orderIndex, so the smaller index
 * sorts first.
 */
package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Same ordering as [ThenByPosition].
 */
internal class ThenByPositionStable(private val previous: Comparator<ArchiveEntry>) : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val result = previous.compare(a, b)
        // The orderIndex is consulted only when previous reports a tie.
        if (result != 0) return result
        return compareValues(a.orderIndex, b.orderIndex)
    }
}
