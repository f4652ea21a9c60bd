/*
 * Adds a tie-breaker to a given entry comparator: only when that comparator returns 0 are the
 * entries ordered by ascending orderIndex.
 */
package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Same ordering as [ThenByPosition].
 */
internal class ThenByPositionAlt(private val previous: Comparator<ArchiveEntry>) : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val result = previous.compare(a, b)
        // Any nonzero result from previous decides the order, and orderIndex never overrides it.
        if (result != 0) return result
        return compareValues(a.orderIndex, b.orderIndex)
    }
}
