/*
 * Sorts timeline items ascending by orderNum, treating a null orderNum as 0, so it ties with an
 * explicit 0.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoTimelineItem

class TimelineOrderComparator : Comparator<MemoTimelineItem> {
    override fun compare(o1: MemoTimelineItem, o2: MemoTimelineItem): Int {
        return compareValues(
            o1.orderNum ?: 0,
            o2.orderNum ?: 0
        )
    }
}
