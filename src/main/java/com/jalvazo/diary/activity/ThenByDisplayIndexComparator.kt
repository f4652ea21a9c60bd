/*
 * Sorts resources with a base comparator and breaks ties by each resource's index in the
 * activity's orderedResources list.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ThenByDisplayIndexComparator(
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
            // A resource missing from the list gets index -1, so it sorts first on ties. Each tie
            // scans the list twice.
            compareValues(
                activity.orderedResources.indexOf(first),
                activity.orderedResources.indexOf(second),
            )
        }
    }
}
