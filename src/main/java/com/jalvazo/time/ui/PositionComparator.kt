/*
 * Sorts MemoItem values ascending by position; equal positions compare as 0.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionComparator : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int = compareValues(o1.position, o2.position)
}
