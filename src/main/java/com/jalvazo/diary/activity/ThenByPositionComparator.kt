/*
 * Uses the base comparator first and falls back to the resources' order in the activity's
 * orderedResources when it returns zero.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ThenByPositionComparator(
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
            // Unlisted resources get index -1 and win ties. Each fallback scans orderedResources
            // twice with indexOf.
            compareValues(
                activity.orderedResources.indexOf(first),
                activity.orderedResources.indexOf(second),
            )
        }
    }
}
