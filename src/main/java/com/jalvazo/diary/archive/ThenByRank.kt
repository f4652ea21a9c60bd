package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Comparator that extends an existing comparator by adding a rank-based secondary sort.
 * When the previous comparator returns 0, compares derived rank keys ascending,
 * where a value <= 0 is treated as MAX_VALUE (sorted last).
 */
internal class ThenByRank(private val previous: Comparator<ArchiveEntry>) : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val result = previous.compare(a, b)
        // Rank is consulted only when the previous comparator ties.
        if (result != 0) return result
        // Non-positive values become Int.MAX_VALUE, so pinIndex 3 sorts before 0 or -1.
        val ka = a.pinIndex.takeIf { it > 0 } ?: Int.MAX_VALUE
        val kb = b.pinIndex.takeIf { it > 0 } ?: Int.MAX_VALUE
        return compareValues(ka, kb)
    }
}
