package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Comparator that extends an existing comparator by adding order-index tie-breaking.
 * When the previous comparator returns 0, compares [ArchiveEntry.orderIndex]
 * ascending (smaller index = earlier in list).
 */
internal class ThenByPosition(private val previous: Comparator<ArchiveEntry>) : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val result = previous.compare(a, b)
        // Only reached when previous ties.
        if (result != 0) return result
        // Smaller orderIndex comes first, so index 2 precedes index 5; equal indices still return
        // 0.
        return compareValues(a.orderIndex, b.orderIndex)
    }
}
