/*
 * On ties from the wrapped comparator, entries are ordered by their positive pinIndex ascending,
 * and zero or negative pinIndex values sort last.
 */
package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Same ordering as [ThenByRank].
 */
internal class ThenByRankStable(private val previous: Comparator<ArchiveEntry>) : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val result = previous.compare(a, b)
        if (result != 0) return result
        // A real pinIndex equal to Int.MAX_VALUE gets the same key as a non-positive one, so the
        // two compare as 0.
        val ka = a.pinIndex.takeIf { it > 0 } ?: Int.MAX_VALUE
        val kb = b.pinIndex.takeIf { it > 0 } ?: Int.MAX_VALUE
        return compareValues(ka, kb)
    }
}
