/*
 * Applies the base string comparator, then natural string order on ties, so distinct strings never
 * compare equal.
 */
package com.jalvazo.diary.activity

class ThenByNameComparator(
    private val base: Comparator<String>,
) : Comparator<String> {
    override fun compare(
        first: String,
        second: String,
    ): Int {
        val result = base.compare(first, second)
        return if (result != 0) result else compareValues(first, second)
    }
}
