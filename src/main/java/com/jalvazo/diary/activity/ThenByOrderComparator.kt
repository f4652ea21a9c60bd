/*
 * Orders resources with the base comparator and settles base ties by position in the activity's
 * orderedResources list.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ThenByOrderComparator(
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
            // indexOf returns -1 for a resource not in the list, which puts it before listed
            // resources when the base ties.
            compareValues(
                activity.orderedResources.indexOf(first),
                activity.orderedResources.indexOf(second),
            )
        }
    }
}
