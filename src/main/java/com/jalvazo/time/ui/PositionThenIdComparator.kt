/*
 * Chains a MemoItem comparator with an ascending id tiebreak, so items that the wrapped comparator
 * ranks equal are ordered by id.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionThenIdComparator(
    private val comparator: Comparator<MemoItem>,
) : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int {
        val baseResult = comparator.compare(o1, o2)
        return if (baseResult != 0) baseResult else o1.id.compareTo(o2.id)
    }
}
