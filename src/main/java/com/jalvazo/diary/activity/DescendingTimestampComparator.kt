package com.jalvazo.diary.activity

// Orders items by sort time, newest first.
internal class DescendingTimestampComparator : Comparator<LivePhotoItem> {
    /**
     * Swapping a and b reverses the natural order; equal times compare as zero.
     */
    override fun compare(a: LivePhotoItem, b: LivePhotoItem): Int =
        compareValues(b.sortTime, a.sortTime)
}
