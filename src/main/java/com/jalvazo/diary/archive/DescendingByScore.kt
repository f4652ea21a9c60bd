package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary
import java.util.Comparator

/**
 * Comparator that orders summaries by their creation time (createdAt) in descending order
 * (higher values first).
 */
internal class DescendingByScore : Comparator<ArchiveSummary> {
    /**
     * The arguments are swapped to reverse the order, so with scores 9 and 5, 9 sorts first.
     */
    override fun compare(a: ArchiveSummary, b: ArchiveSummary): Int =
        compareValues(b.createdAt, a.createdAt)
}
