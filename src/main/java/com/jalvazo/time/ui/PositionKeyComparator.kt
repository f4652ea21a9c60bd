/*
 * Orders MemoItem values ascending by position; items with the same position compare equal.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionKeyComparator : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int = compareValues(o1.position, o2.position)
}
