package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

/**
 * Applies the wrapped MemoItem comparator, then breaks any tie by ascending id, so equal-ranked
 * items are ordered by id.
 */
class PositionThenIdSortComparator(
    private val comparator: Comparator<MemoItem>,
) : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int {
        val baseResult = comparator.compare(o1, o2)
        return if (baseResult != 0) baseResult else o1.id.compareTo(o2.id)
    }
}
