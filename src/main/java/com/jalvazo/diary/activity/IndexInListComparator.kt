/*
 * Orders strings by their position in the given list, putting strings that are absent from it
 * last.
 */
package com.jalvazo.diary.activity

class IndexInListComparator(
    private val list: List<String>,
) : Comparator<String> {
    override fun compare(
        first: String,
        second: String,
    ): Int {
        // indexOf gives -1 when a string is absent, which is mapped to Int.MAX_VALUE, so absent
        // strings tie with each other.
        val firstIndex = list.indexOf(first).takeIf { it >= 0 } ?: Int.MAX_VALUE
        val secondIndex = list.indexOf(second).takeIf { it >= 0 } ?: Int.MAX_VALUE
        return compareValues(firstIndex, secondIndex)
    }
}
