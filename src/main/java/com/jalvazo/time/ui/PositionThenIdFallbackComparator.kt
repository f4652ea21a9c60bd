package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

/**
 * Uses the wrapped MemoItem comparator and, when it returns 0, falls back to comparing the two
 * items' ids in ascending order.
 */
class PositionThenIdFallbackComparator(
    private val comparator: Comparator<MemoItem>,
) : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int {
        val result = comparator.compare(o1, o2)
        return if (result != 0) {
            result
        } else {
            o1.id.compareTo(o2.id)
        }
    }
}
