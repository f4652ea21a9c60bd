/*
 * Orders resource groups by ascending key, with no tie-breaker, so equal keys compare equal.
 */
package com.jalvazo.diary.activity

class KeyComparator : Comparator<ResourceSnifferActivity.ResourceGroup> {
    override fun compare(
        first: ResourceSnifferActivity.ResourceGroup,
        second: ResourceSnifferActivity.ResourceGroup,
    ): Int = compareValues(first.key, second.key)
}
