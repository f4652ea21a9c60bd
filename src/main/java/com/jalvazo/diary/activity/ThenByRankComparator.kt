/*
 * Resources are compared by the base comparator, and ties are resolved by index within the
 * activity's orderedResources.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ThenByRankComparator(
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
            // Two resources that are both absent from the list both get -1 and stay tied, so the
            // final result is zero.
            compareValues(
                activity.orderedResources.indexOf(first),
                activity.orderedResources.indexOf(second),
            )
        }
    }
}
