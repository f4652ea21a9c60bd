/*
 * Compares MemoItem values by position alone, ascending, with equal positions returning 0.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionOnlyComparator : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int = compareValues(o1.position, o2.position)
}
