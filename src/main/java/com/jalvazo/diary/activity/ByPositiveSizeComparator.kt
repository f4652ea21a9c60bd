/*
 * Sorts resources by ascending contentLength, placing non-positive lengths last.
 */
package com.jalvazo.diary.activity

import com.jalvazo.diary.activity.sniffer.SnifferResource

class ByPositiveSizeComparator : Comparator<SnifferResource> {
    override fun compare(
        first: SnifferResource,
        second: SnifferResource,
    ): Int {
        // Zero or negative lengths become Long.MAX_VALUE, so lengths 0 and 500 order 500 first,
        // and two non-positive lengths tie.
        val sizeA = first.contentLength.takeIf { it > 0L } ?: Long.MAX_VALUE
        val sizeB = second.contentLength.takeIf { it > 0L } ?: Long.MAX_VALUE
        return compareValues(sizeA, sizeB)
    }
}
