/*
 * Runs the wrapped MemoItem comparator first and uses ascending id only when it reports a tie.
 */
package com.jalvazo.time.ui

import com.jalvazo.db.entity.MemoItem

class PositionKeyThenIdComparator(
    private val comparator: Comparator<MemoItem>,
) : Comparator<MemoItem> {
    override fun compare(o1: MemoItem, o2: MemoItem): Int {
        val baseResult = comparator.compare(o1, o2)
        return if (baseResult != 0) {
            baseResult
        } else {
            // A tie, such as two items at position 2, is settled by id.
            compareValues(o1.id, o2.id)
        }
    }
}
