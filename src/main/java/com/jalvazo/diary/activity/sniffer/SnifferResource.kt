/*
 * Describes one captured resource, with identity tied to its normalized URL alone, so hash sets
 * and maps keep one entry per normalized address.
 */
package com.jalvazo.diary.activity.sniffer

data class SnifferResource(
    val url: String,
    val displayTitle: String = "",
    val contentLength: Long = 0L,
    val kind: ResourceKind,
    val contentType: String? = null,
    val pageOrder: Int = Int.MAX_VALUE,
    val textSnippet: String = "",
    val textContent: String = "",
    val textCharCount: Int = 0,
    val articleSiteName: String = "",
    val articleByline: String = ""
) {
    /**
     * Only normalized URLs are compared, so two resources that differ in kind, title or text but
     * normalize to the same URL are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SnifferResource) {
            val thisNorm = SnifferResourceUrl.normalize(url)
            val otherNorm = SnifferResourceUrl.normalize(other.url)
            return thisNorm == otherNorm
        }
        return false
    }

    /**
     * Hashes the same normalized string that equals compares, which keeps equal resources in the
     * same hash bucket.
     */
    override fun hashCode(): Int = SnifferResourceUrl.normalize(url).hashCode()
}
