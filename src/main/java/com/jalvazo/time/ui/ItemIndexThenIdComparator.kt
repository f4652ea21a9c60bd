/*
 * Wraps another OrderedEntry comparator and settles its ties by ascending id, so entries it ranks
 * equal still get an order.
 */
package com.jalvazo.time.ui

class ItemIndexThenIdComparator(
    private val comparator: Comparator<ShortNoteDetailActivity.OrderedEntry>,
) : Comparator<ShortNoteDetailActivity.OrderedEntry> {
    override fun compare(o1: ShortNoteDetailActivity.OrderedEntry, o2: ShortNoteDetailActivity.OrderedEntry): Int {
        val baseResult = comparator.compare(o1, o2)
        return if (baseResult != 0) {
            baseResult
        } else {
            // Reached only when the wrapped comparator returns 0, for example for two entries that
            // are both at index 3.
            compareValues(o1.id, o2.id)
        }
    }
}
