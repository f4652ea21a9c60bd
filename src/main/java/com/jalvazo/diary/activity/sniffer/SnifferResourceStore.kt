/*
 * Keeps one process-wide list of SnifferResource entries in insertion order, with at most one
 * entry per normalized URL as kept by add, upsert and mergeAll. Every public method holds the same
 * lock for its whole body, so calls from different threads are serialized, and snapshot hands out
 * a copy that callers can read without the lock. Writers return true only when the list actually
 * changed. Lookups scan the list and normalize each stored URL again, so each call takes time
 * linear in the list size.
 */
package com.jalvazo.diary.activity.sniffer

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object SnifferResourceStore {

    private val lock = Any()
    private val resources = mutableListOf<SnifferResource>()

    // Combines two entries for the same URL: lowest page order, largest sizes, first non-blank texts.
    private fun mergeResource(existing: SnifferResource, incoming: SnifferResource): SnifferResource {
        // The incoming entry becomes the base only when the existing title is blank and the
        // incoming one is not. The base also supplies url and kind through copy, and it is asked
        // first for every text field.
        val archiveTitleSource = when {
            existing.displayTitle.isBlank() && incoming.displayTitle.isNotBlank() -> incoming
            else -> existing
        }
        // E.g. orders 3 and 1 give 1, and lengths 0 and 2048 give 2048.
        val mergedPageOrder = minOf(existing.pageOrder, incoming.pageOrder)
        val mergedContentLength = maxOf(existing.contentLength, incoming.contentLength)
        return archiveTitleSource.copy(
            displayTitle = archiveTitleSource.displayTitle.ifBlank { existing.displayTitle }
                .ifBlank { incoming.displayTitle },
            contentLength = mergedContentLength,
            contentType = archiveTitleSource.contentType ?: existing.contentType ?: incoming.contentType,
            pageOrder = mergedPageOrder,
            textSnippet = archiveTitleSource.textSnippet.ifBlank { existing.textSnippet }
                .ifBlank { incoming.textSnippet },
            textContent = archiveTitleSource.textContent.ifBlank { existing.textContent }
                .ifBlank { incoming.textContent },
            textCharCount = maxOf(existing.textCharCount, incoming.textCharCount),
            articleSiteName = archiveTitleSource.articleSiteName.ifBlank { existing.articleSiteName }
                .ifBlank { incoming.articleSiteName },
            articleByline = archiveTitleSource.articleByline.ifBlank { existing.articleByline }
                .ifBlank { incoming.articleByline }
        )
    }

    private fun matchesKind(kind: ResourceKind, resource: SnifferResource): Boolean {
        return resource.kind == kind
    }

    fun hasKind(kind: ResourceKind): Boolean {
        synchronized(lock) {
            return resources.any { matchesKind(kind, it) }
        }
    }

    fun snapshot(): List<SnifferResource> {
        synchronized(lock) {
            return resources.toList()
        }
    }

    /**
     * Insert only: a resource whose normalized URL is already present is dropped, even if its
     * other fields differ.
     */
    fun add(resource: SnifferResource): Boolean {
        synchronized(lock) {
            val normalized = SnifferResourceUrl.normalize(resource.url)
            if (resources.any { SnifferResourceUrl.normalize(it.url) == normalized }) {
                return false
            }
            resources += resource
            return true
        }
    }

    fun updateLevelByUrl(url: String, pageOrder: Int): Boolean {
        synchronized(lock) {
            val normalized = SnifferResourceUrl.normalize(url)
            val index = resources.indexOfFirst { SnifferResourceUrl.normalize(it.url) == normalized }
            if (index < 0) return false
            val existing = resources[index]
            // Only lowers the order: with an existing order of 3, a request of 1 updates it, while
            // a request of 3 or 5 returns false.
            if (pageOrder >= existing.pageOrder) return false
            resources[index] = existing.copy(pageOrder = pageOrder)
            return true
        }
    }

    /**
     * Unlike mergeAll, a changed entry is replaced whole by the incoming one, so blank incoming
     * texts overwrite filled ones.
     */
    fun upsert(resource: SnifferResource): Boolean {
        synchronized(lock) {
            val normalized = SnifferResourceUrl.normalize(resource.url)
            val index = resources.indexOfFirst { SnifferResourceUrl.normalize(it.url) == normalized }
            if (index < 0) {
                resources += resource
                return true
            }
            val existing = resources[index]
            // The URL itself is not compared, so a resource whose URL is spelled differently but
            // normalizes the same counts as unchanged.
            if (
                existing.displayTitle == resource.displayTitle &&
                existing.contentLength == resource.contentLength &&
                existing.kind == resource.kind &&
                existing.contentType == resource.contentType &&
                existing.pageOrder == resource.pageOrder &&
                existing.textSnippet == resource.textSnippet &&
                existing.textContent == resource.textContent &&
                existing.textCharCount == resource.textCharCount &&
                existing.articleSiteName == resource.articleSiteName &&
                existing.articleByline == resource.articleByline
            ) {
                return false
            }
            resources[index] = resource
            return true
        }
    }

    fun updateLevelByKey(resourceKey: String, pageOrder: Int, keyOf: (String) -> String): Boolean {
        synchronized(lock) {
            // Stored URLs go through the caller's keyOf while resourceKey is compared as given, so
            // the caller must pass an already-keyed value.
            val index = resources.indexOfFirst { keyOf(it.url) == resourceKey }
            if (index < 0) return false
            val existing = resources[index]
            if (pageOrder >= existing.pageOrder) return false
            resources[index] = existing.copy(pageOrder = pageOrder)
            return true
        }
    }

    fun mergeAll(items: List<SnifferResource>) {
        synchronized(lock) {
            // Replaces the previous contents entirely, and only duplicates within items are
            // merged. E.g. two items with the same normalized URL become one entry at the position
            // of the first.
            resources.clear()
            for (item in items) {
                val key = SnifferResourceUrl.normalize(item.url)
                val index = resources.indexOfFirst { SnifferResourceUrl.normalize(it.url) == key }
                if (index < 0) {
                    resources += item
                } else {
                    resources[index] = mergeResource(resources[index], item)
                }
            }
        }
    }

    fun size(): Int {
        synchronized(lock) {
            return resources.size
        }
    }

    fun clear() {
        synchronized(lock) {
            resources.clear()
        }
    }

}
