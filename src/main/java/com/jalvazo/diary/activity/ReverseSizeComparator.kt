package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferWindowSessionStore

/**
 * Orders sessions by updatedAt descending, so the most recently updated come first.
 */
class ReverseSizeComparator : Comparator<SnifferWindowSessionStore.Session> {
    override fun compare(
        first: SnifferWindowSessionStore.Session,
        second: SnifferWindowSessionStore.Session,
    ): Int = compareValues(second.updatedAt, first.updatedAt)
}
