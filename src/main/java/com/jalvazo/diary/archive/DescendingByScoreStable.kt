/*
 * Orders archive summaries newest-first: comparing createdAt with the arguments swapped puts the
 * larger value earlier.
 */
package com.jalvazo.diary.archive

import com.jalvazo.diary.archive.ResourceArchivePackage.ArchiveSummary
import java.util.Comparator

/**
 * Same ordering as [DescendingByScore].
 */
internal class DescendingByScoreStable : Comparator<ArchiveSummary> {
    /**
     * Equal createdAt values give 0, so their relative order is left to the sort.
     */
    override fun compare(a: ArchiveSummary, b: ArchiveSummary): Int =
        compareValues(b.createdAt, a.createdAt)
}
