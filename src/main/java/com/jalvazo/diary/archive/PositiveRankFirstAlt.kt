/*
 * Splits archive entries into two groups, putting those with a positive pinIndex ahead of all the
 * rest.
 */
package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Same ordering as [PositiveRankFirst].
 */
internal class PositiveRankFirstAlt : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        // Key 0 marks a pinIndex above zero, and key 1 marks zero or negative. For example,
        // pinIndex 3 against -1 gives 0 against 1.
        val ka = if (a.pinIndex > 0) 0 else 1
        val kb = if (b.pinIndex > 0) 0 else 1
        // Two entries in the same group compare as 0, so a chained tie-breaker or the sort decides
        // their order.
        return compareValues(ka, kb)
    }
}
