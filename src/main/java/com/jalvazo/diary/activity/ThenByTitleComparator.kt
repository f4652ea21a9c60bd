/*
 * Sorts resources with a base comparator and breaks ties by comparing the activity's sortKeyOf
 * values as strings.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ThenByTitleComparator(
    private val base: Comparator<SnifferResource>,
    private val activity: SnifferResourceListActivity,
) : Comparator<SnifferResource> {
    override fun compare(
        first: SnifferResource,
        second: SnifferResource,
    ): Int {
        val result = base.compare(first, second)
        return if (result != 0) {
            result
        } else {
            // A null key becomes the empty string, so it ties with an empty key and sorts before
            // any non-empty key.
            compareValues(
                activity.sortKeyOf(first).orEmpty(),
                activity.sortKeyOf(second).orEmpty(),
            )
        }
    }
}
