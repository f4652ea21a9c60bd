package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

/**
 * Orders by kind enum declaration order, so reordering the enum changes sorting.
 */
class ByStatusComparator : Comparator<SnifferResource> {
    override fun compare(
        first: SnifferResource,
        second: SnifferResource,
    ): Int = compareValues(first.kind.ordinal, second.kind.ordinal)
}
