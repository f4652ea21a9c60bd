/*
 * Sorts MemoItem values by ascending position; a tie in position yields 0.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionSortComparator : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int = compareValues(o1.position, o2.position)
}
