/*
 * Applies the wrapped timeline comparator and, on a tie, orders by ascending id, counting a null
 * id as 0L.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoTimelineItem

class TimelineOrderThenIdComparator(
    private val comparator: Comparator<MemoTimelineItem>,
) : Comparator<MemoTimelineItem> {
    override fun compare(o1: MemoTimelineItem, o2: MemoTimelineItem): Int {
        val baseResult = comparator.compare(o1, o2)
        if (baseResult != 0) {
            return baseResult
        }
        // Two items with null ids and an equal order still compare as 0.
        return compareValues(
            o1.id ?: 0L,
            o2.id ?: 0L
        )
    }
}
