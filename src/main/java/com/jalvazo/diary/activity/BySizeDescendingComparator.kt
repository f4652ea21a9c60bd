package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

/**
 * Largest contentLength first; non-positive lengths are not treated specially here.
 */
class BySizeDescendingComparator : Comparator<SnifferResource> {
    override fun compare(
        first: SnifferResource,
        second: SnifferResource,
    ): Int = compareValues(second.contentLength, first.contentLength)
}
