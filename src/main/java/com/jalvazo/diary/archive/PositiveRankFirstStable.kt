package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveEntry
import java.util.Comparator

/**
 * Same ordering as [PositiveRankFirst].
 */
internal class PositiveRankFirstStable : Comparator<ArchiveEntry> {
    override fun compare(a: ArchiveEntry, b: ArchiveEntry): Int {
        val ka = if (a.pinIndex > 0) 0 else 1
        val kb = if (b.pinIndex > 0) 0 else 1
        // Negative when only a has pinIndex > 0, positive when only b does.
        return compareValues(ka, kb)
    }
}
