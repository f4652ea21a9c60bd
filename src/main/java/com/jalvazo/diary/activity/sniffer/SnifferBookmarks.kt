/*
 * Thin facade over SnifferShortcutDbStore for bookmark operations: each method forwards to that
 * store, which holds all reading and writing of bookmarks.
 */
package com.jalvazo.diary.activity.sniffer

import android.content.Context

object SnifferBookmarks {
    const val SPAN_COUNT = 8
    // 书签上限
    const val MAX_BOOKMARKS = 200

    /**
     * updatedAt defaults to the moment the instance is created, not when it is stored; the other
     * optional fields default to an empty string or zero.
     */
    data class Bookmark(
        val url: String,
        val title: String,
        val updatedAt: Long = System.currentTimeMillis(),
        val color: String = "",
        val bookmarkedAt: Long = 0,
        val orderNum: Int = 0,
    )

    fun getBookmarks(context: Context): List<Bookmark> {
        return SnifferShortcutDbStore.getBookmarkEntries(context)
    }

    /**
     * Returns the store's Boolean result unchanged, and a null title is passed through for the
     * store to handle.
     */
    fun addBookmark(context: Context, url: String, title: String? = null): Boolean {
        return SnifferShortcutDbStore.addBookmark(context, url, title)
    }

    fun removeBookmark(context: Context, url: String) {
        SnifferShortcutDbStore.removeBookmark(context, url)
    }

    fun removeBookmarks(context: Context, urls: List<String>) {
        // Removes one URL per store call with no batching, so if a call throws partway, the
        // earlier URLs stay removed.
        urls.forEach { SnifferShortcutDbStore.removeBookmark(context, it) }
    }

    fun clearBookmarks(context: Context) {
        SnifferShortcutDbStore.clearBookmarks(context)
    }

    fun isBookmarked(context: Context, url: String): Boolean {
        return SnifferShortcutDbStore.isBookmarked(context, url)
    }

    fun renameBookmark(context: Context, url: String, title: String) {
        SnifferShortcutDbStore.updateTitle(context, url, title)
    }

    fun setBookmarkColor(context: Context, url: String, color: String) {
        SnifferShortcutDbStore.setColor(context, url, color)
    }

    fun setBookmarkPinned(context: Context, url: String, pinned: Boolean): Boolean {
        return SnifferShortcutDbStore.setBookmarkPinned(context, url, pinned)
    }
}
