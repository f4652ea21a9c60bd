/*
 * Orders OrderedEntry values ascending by index; entries with equal index compare as 0.
 */
package com.jalvazo.time.ui

class ItemIndexComparator : Comparator<ShortNoteDetailActivity.OrderedEntry> {
    override fun compare(o1: ShortNoteDetailActivity.OrderedEntry, o2: ShortNoteDetailActivity.OrderedEntry): Int = compareValues(o1.index, o2.index)
}
