package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferWindowSessionStore

/**
 * Orders sessions by updatedAt, newest first; equal timestamps compare equal.
 */
class SizeDescendingComparator : Comparator<SnifferWindowSessionStore.Session> {
    override fun compare(
        first: SnifferWindowSessionStore.Session,
        second: SnifferWindowSessionStore.Session,
    ): Int = compareValues(second.updatedAt, first.updatedAt)
}
