package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

/**
 * Ascending by pageOrder; equal values compare equal, needing a tie-breaker.
 */
class ByScoreComparator : Comparator<SnifferResource> {
    override fun compare(
        first: SnifferResource,
        second: SnifferResource,
    ): Int = compareValues(first.pageOrder, second.pageOrder)
}
