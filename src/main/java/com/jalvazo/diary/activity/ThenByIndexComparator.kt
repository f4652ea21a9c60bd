/*
 * Wraps a group comparator and, when it reports a tie, orders groups by ascending index.
 */
package com.jalvazo.diary.activity

class ThenByIndexComparator(
    private val base: Comparator<ResourceSnifferActivity.ResourceGroup>,
) : Comparator<ResourceSnifferActivity.ResourceGroup> {
    override fun compare(
        first: ResourceSnifferActivity.ResourceGroup,
        second: ResourceSnifferActivity.ResourceGroup,
    ): Int {
        val result = base.compare(first, second)
        // Only a zero base result falls through, so the base ordering always takes priority.
        return if (result != 0) result else compareValues(first.index, second.index)
    }
}
