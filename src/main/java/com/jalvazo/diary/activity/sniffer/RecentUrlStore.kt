/*
 * Keeps the recent-URL list by handing every call, with the same arguments, to
 * SnifferShortcutDbStore; this object holds no state of its own, so storage and ordering come from
 * that store.
 */
package com.jalvazo.diary.activity.sniffer

import android.content.Context

object RecentUrlStore {
    const val version = 8
    const val MAX_ENTRIES = 200

    /**
     * Value type for one recent entry; color defaults to an empty string and createdAt to 0 when
     * they are not supplied.
     */
    data class RecentUrl(
        val url: String,
        val title: String,
        val color: String = "",
        val createdAt: Long = 0
    )

    fun getRecent(context: Context): List<RecentUrl> =
        SnifferShortcutDbStore.getRecentEntries(context)

    fun updateTitle(context: Context, url: String, title: String) {
        SnifferShortcutDbStore.updateTitle(context, url, title)
    }

    /**
     * This, not updateTitle, records the URL as a recent entry.
     */
    fun touch(context: Context, url: String) {
        SnifferShortcutDbStore.addRecent(context, url)
    }

    fun setColor(context: Context, url: String, color: String) {
        SnifferShortcutDbStore.setColor(context, url, color)
    }

    fun remove(context: Context, url: String) {
        SnifferShortcutDbStore.removeRecent(context, url)
    }

    /**
     * Takes the URLs as one list in the wanted order and passes it along unchanged.
     */
    fun reorder(context: Context, urls: List<String>) {
        SnifferShortcutDbStore.reorderRecents(context, urls)
    }

    fun clear(context: Context) {
        SnifferShortcutDbStore.clearRecents(context)
    }
}
