/*
 * Keeps sniffer bookmarks and recent URLs as one table of shortcut rows keyed by a normalized URL,
 * with a type bitmask saying which lists each row belongs to. Calls that act on one URL normalize
 * it, find its row by scanning all rows, change flags, order numbers or display fields, save
 * through the DAO and mark the row for backup as inserted, updated or deleted. An add is followed
 * by a trim that clears the flag from entries past the list limit. A row left with no flags gets
 * the deleted status instead of being removed, so a later add finds and revives it. List reads
 * sort active rows in memory and map them to the SnifferBookmarks and RecentUrlStore value types.
 */
package com.jalvazo.diary.activity.sniffer

import android.content.Context
import android.net.Uri
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.SnifferShortcut
import com.jalvazo.db.entity.SnifferShortcutDao
import java.util.Locale

// Type bits: 1 = recent entry, 2 = bookmark. Status 0 = active row, -1 = deleted row.
object SnifferShortcutDbStore {
    /**
     * Used with take when reading and with drop when trimming, so at most 200 rows keep the
     * bookmark flag after any add.
     */
    const val MAX_BOOKMARKS = 200
    const val MAX_RECENTS = 200
    /**
     * Stands in for a null type and marks a row whose last flag was cleared, which then gets the
     * deleted status.
     */
    const val NO_FLAGS = 0

    /**
     * Returns false only when the URL fails normalizeUrl, and true once the row is saved and the
     * list is trimmed.
     */
    fun addBookmark(context: Context, url: String, title: String? = null): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val timestamp = System.currentTimeMillis()
        // The lookup also matches deleted rows, so a URL that was bookmarked before reuses its old
        // row and id.
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: createShortcut(canonicalUrl, timestamp)
        shortcut.url = canonicalUrl
        shortcut.canonicalUrl = canonicalUrl
        // The title comes from the trimmed argument if non-empty, else the stored non-blank title,
        // else deriveTitle; passing null keeps an existing title.
        shortcut.title = title?.trim()?.takeIf { it.isNotEmpty() }
            ?: shortcut.title?.takeIf { it.isNotBlank() }
            ?: deriveTitle(canonicalUrl)
        shortcut.type = (shortcut.type ?: NO_FLAGS) or SnifferShortcut.TYPE_BOOKMARK
        // Time and order are only set when unset, so re-bookmarking an existing bookmark keeps its
        // place, and a revived row keeps values left from earlier.
        if ((shortcut.bookmarkTime ?: 0L) <= 0L) {
            shortcut.bookmarkTime = timestamp
        }
        if ((shortcut.bookmarkOrderNum ?: 0) <= 0) {
            shortcut.bookmarkOrderNum = nextBookmarkOrderNum()
        }
        shortcut.updateTime = timestamp
        shortcut.status = SnifferShortcut.STATUS_NORMAL
        saveShortcutWithBackup(shortcut)
        // Runs after the save so the new bookmark is counted when deciding which entries fall past
        // the limit.
        removeBookmarkFlags()
        return true
    }

    fun clearBookmarks(context: Context) {
        clearTypeFlags(SnifferShortcut.TYPE_BOOKMARK)
    }

    /**
     * Pinned rows (orderNum above zero) come first, highest orderNum first, then rows by
     * descending bookmarkOrderNum, bookmarkTime, updateTime and id.
     */
    fun getBookmarkEntries(context: Context): List<SnifferBookmarks.Bookmark> {
        return loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) != 0 }
            .sortedWith(
                compareByDescending<SnifferShortcut> { (it.orderNum ?: 0) > 0 }
                    .thenByDescending { it.orderNum ?: 0 }
                    .thenByDescending { it.bookmarkOrderNum ?: 0 }
                    .thenByDescending { it.bookmarkTime ?: 0L }
                    .thenByDescending { it.updateTime ?: 0L }
                    .thenByDescending { it.id ?: 0L }
            )
            .take(MAX_BOOKMARKS)
            .map {
                SnifferBookmarks.Bookmark(
                    it.url ?: "",
                    it.title.orEmpty().ifEmpty { deriveTitle(it.url ?: "") },
                    it.updateTime ?: 0L,
                    it.color.orEmpty(),
                    it.bookmarkTime ?: 0L,
                    it.orderNum ?: 0
                )
            }
    }

    /**
     * Entries sort by recentOrderNum, which addRecent raises on every visit, then by last visit
     * time and id.
     */
    fun getRecentEntries(context: Context): List<RecentUrlStore.RecentUrl> {
        return loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_RECENT) != 0 }
            .sortedWith(
                compareByDescending<SnifferShortcut> { it.recentOrderNum ?: 0 }
                    .thenByDescending { it.lastVisitTime ?: 0L }
                    .thenByDescending { it.id ?: 0L }
            )
            .take(MAX_RECENTS)
            .map {
                RecentUrlStore.RecentUrl(
                    it.url ?: "",
                    it.title.orEmpty().ifEmpty { deriveTitle(it.url ?: "") },
                    it.color.orEmpty(),
                    it.createTime ?: 0L
                )
            }
    }

    fun addRecent(context: Context, url: String): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val timestamp = System.currentTimeMillis()
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: createShortcut(canonicalUrl, timestamp)
        shortcut.url = canonicalUrl
        shortcut.canonicalUrl = canonicalUrl
        if (shortcut.title.isNullOrBlank()) {
            shortcut.title = deriveTitle(canonicalUrl)
        }
        shortcut.type = (shortcut.type ?: NO_FLAGS) or SnifferShortcut.TYPE_RECENT
        // Each call counts one visit, and recentOrderNum becomes the current maximum plus one,
        // which moves the entry to the top of the recent list.
        shortcut.visitCount = (shortcut.visitCount ?: 0) + 1
        shortcut.lastVisitTime = timestamp
        shortcut.recentOrderNum = nextRecentOrderNum()
        shortcut.updateTime = timestamp
        shortcut.status = SnifferShortcut.STATUS_NORMAL
        saveShortcutWithBackup(shortcut)
        // The entry just added holds the highest recentOrderNum, so the trim never drops it.
        removeRecentFlags()
        return true
    }

    fun clearRecents(context: Context) {
        clearTypeFlags(SnifferShortcut.TYPE_RECENT)
    }

    /**
     * Does not touch the type or status, so it also edits a row that is currently deleted.
     */
    fun updateTitle(context: Context, url: String, title: String): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: return false
        val trimmedTitle = title.trim()
        shortcut.title = trimmedTitle.ifEmpty { deriveTitle(canonicalUrl) }
        shortcut.updateTime = System.currentTimeMillis()
        saveShortcutWithBackup(shortcut)
        return true
    }

    fun setBookmarkPinned(context: Context, url: String, pinned: Boolean): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: return false
        if (((shortcut.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) == 0) return false
        // Pinning always takes the highest pinned orderNum plus one: with pinned values 1 and 4,
        // re-pinning the row at 4 gives it 5, so the early return below only fires when unpinning
        // a row that is already unpinned.
        val orderNum = if (pinned) nextOrderNum() else 0
        if ((shortcut.orderNum ?: 0) == orderNum) return true
        shortcut.orderNum = orderNum
        shortcut.updateTime = System.currentTimeMillis()
        saveShortcutWithBackup(shortcut)
        return true
    }

    fun setColor(context: Context, url: String, color: String): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: return false
        // The color is stored trimmed as given; no format is checked.
        shortcut.color = color.trim()
        shortcut.updateTime = System.currentTimeMillis()
        saveShortcutWithBackup(shortcut)
        return true
    }

    fun isBookmarked(context: Context, url: String): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: return false
        // The status check is needed because findByCanonicalUrl also returns deleted rows.
        return shortcut.status == SnifferShortcut.STATUS_NORMAL &&
            ((shortcut.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) != 0
    }

    fun removeBookmark(context: Context, url: String): Boolean {
        return clearTypeFlag(url, SnifferShortcut.TYPE_BOOKMARK)
    }

    fun removeRecent(context: Context, url: String): Boolean {
        return clearTypeFlag(url, SnifferShortcut.TYPE_RECENT)
    }

    fun reorderBookmarks(context: Context, urls: List<String>) {
        reorderShortcuts(urls, SnifferShortcut.TYPE_BOOKMARK)
    }

    fun reorderRecents(context: Context, urls: List<String>) {
        reorderShortcuts(urls, SnifferShortcut.TYPE_RECENT)
    }

    /**
     * Position index gets order total minus index: for three URLs the first gets 3 and the last 1,
     * so the descending sorts in the readers show them in list order.
     */
    private fun reorderShortcuts(urls: List<String>, type: Int) {
        val updatedIds = mutableListOf<Long>()
        val total = urls.size
        urls.forEachIndexed { index, rawUrl ->
            val canonicalUrl = normalizeUrl(rawUrl) ?: return@forEachIndexed
            val shortcut = findByCanonicalUrl(canonicalUrl) ?: return@forEachIndexed
            if ((shortcut.type ?: NO_FLAGS) and type == 0) return@forEachIndexed
            // Any type other than the recent flag writes bookmarkOrderNum.
            val orderNum = total - index
            if (type == SnifferShortcut.TYPE_RECENT) {
                if ((shortcut.recentOrderNum ?: 0) == orderNum) return@forEachIndexed
                shortcut.recentOrderNum = orderNum
            } else {
                if ((shortcut.bookmarkOrderNum ?: 0) == orderNum) return@forEachIndexed
                shortcut.bookmarkOrderNum = orderNum
            }
            shortcut.updateTime = System.currentTimeMillis()
            getShortcutDao().update(shortcut)
            shortcut.id?.let(updatedIds::add)
        }
        // Backup marks are sent after every row has been written, and only for rows whose order
        // actually changed.
        updatedIds.forEach { BaseDBManager.getInstance().markBackupRowUpdated("SNIFFER_SHORTCUT", it) }
    }

    // Drops the bookmark flag from every bookmark beyond the limit.
    private fun removeBookmarkFlags() {
        loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) != 0 }
            .sortedWith(
                compareByDescending<SnifferShortcut> { (it.orderNum ?: 0) > 0 }
                    .thenByDescending { it.orderNum ?: 0 }
                    .thenByDescending { it.bookmarkOrderNum ?: 0 }
                    .thenByDescending { it.bookmarkTime ?: 0L }
            )
            .drop(MAX_BOOKMARKS)
            .forEach { clearTypeFlag(it.url ?: "", SnifferShortcut.TYPE_BOOKMARK) }
    }

    // Drops the recent flag from every recent entry beyond the limit.
    private fun removeRecentFlags() {
        loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_RECENT) != 0 }
            .sortedWith(
                compareByDescending<SnifferShortcut> { it.recentOrderNum ?: 0 }
                    .thenByDescending { it.lastVisitTime ?: 0L }
            )
            .drop(MAX_RECENTS)
            .forEach { clearTypeFlag(it.url ?: "", SnifferShortcut.TYPE_RECENT) }
    }

    /**
     * Clearing the recent flag from a row typed 3 leaves 1, so it stays active and is marked
     * updated; a row typed 2 becomes 0 and is marked deleted.
     */
    private fun clearTypeFlags(type: Int) {
        val clearedIds = mutableListOf<Long>()
        loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and type) != 0 }
            .forEach { shortcut ->
                shortcut.type = (shortcut.type ?: NO_FLAGS) and type.inv()
                shortcut.updateTime = System.currentTimeMillis()
                shortcut.id?.let(clearedIds::add)
                if (shortcut.type == NO_FLAGS) {
                    shortcut.status = SnifferShortcut.STATUS_DELETED
                    getShortcutDao().update(shortcut)
                } else {
                    getShortcutDao().update(shortcut)
                }
            }
        clearedIds.forEach { id ->
            val entity = getShortcutDao().load(id) ?: return@forEach
            if (entity.status == SnifferShortcut.STATUS_DELETED) {
                BaseDBManager.getInstance().markBackupRowDeleted("SNIFFER_SHORTCUT", id)
            } else {
                BaseDBManager.getInstance().markBackupRowUpdated("SNIFFER_SHORTCUT", id)
            }
        }
    }

    /**
     * Returns true whenever a row exists for the URL, whether or not the flag was set, and false
     * only when normalization or the lookup fails.
     */
    private fun clearTypeFlag(url: String, type: Int): Boolean {
        val canonicalUrl = normalizeUrl(url) ?: return false
        val shortcut = findByCanonicalUrl(canonicalUrl) ?: return false
        shortcut.type = (shortcut.type ?: NO_FLAGS) and type.inv()
        shortcut.updateTime = System.currentTimeMillis()
        val id = shortcut.id
        if (shortcut.type == NO_FLAGS) {
            shortcut.status = SnifferShortcut.STATUS_DELETED
            getShortcutDao().update(shortcut)
        } else {
            getShortcutDao().update(shortcut)
        }
        if (id != null) {
            if (shortcut.status == SnifferShortcut.STATUS_DELETED) {
                BaseDBManager.getInstance().markBackupRowDeleted("SNIFFER_SHORTCUT", id)
            } else {
                BaseDBManager.getInstance().markBackupRowUpdated("SNIFFER_SHORTCUT", id)
            }
        }
        return true
    }

    fun normalizeUrl(url: String): String? {
        val trimmed = url.trim()
        // Returns null for blank input, about: pages, schemes other than http or https, and URLs
        // without a host; these never reach the table.
        if (trimmed.isEmpty() || trimmed.startsWith("about:", ignoreCase = true)) return null
        val uri = runCatching { Uri.parse(trimmed) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        if (scheme != "http" && scheme != "https") return null
        if (uri.host.isNullOrBlank()) return null
        return uri.buildUpon().fragment(null).build().toString()
    }

    fun deriveTitle(url: String): String {
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return url.take(30)
        // Without a host the first 30 characters of the raw string are used.
        val host = uri.host ?: return url.take(30)
        val shortHost = host.removePrefix("www.").removePrefix("m.")
        val firstPath = uri.path?.trim('/')?.split('/')?.firstOrNull()?.takeIf { it.isNotEmpty() }
        val title = if (firstPath != null && firstPath.length <= 16) "$shortHost/$firstPath" else shortHost
        return if (title.length > 30) "${title.take(27)}..." else title
    }

    private fun findByCanonicalUrl(url: String): SnifferShortcut? {
        // Loads every row, deleted ones included, and returns the first whose canonical URL
        // matches exactly.
        return getShortcutDao().loadAll().firstOrNull { it.canonicalUrl == url }
    }

    private fun loadActiveShortcuts(): List<SnifferShortcut> {
        return getShortcutDao().loadAll().filter { it.status == SnifferShortcut.STATUS_NORMAL }
    }

    private fun nextBookmarkOrderNum(): Int {
        // Gives the highest bookmarkOrderNum among active bookmarks plus one, or 1 when there are
        // none.
        return (loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) != 0 }
            .maxOfOrNull { it.bookmarkOrderNum ?: 0 } ?: 0) + 1
    }

    private fun nextOrderNum(): Int {
        return (loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_BOOKMARK) != 0 }
            .maxOfOrNull { it.orderNum ?: 0 } ?: 0) + 1
    }

    private fun nextRecentOrderNum(): Int {
        return (loadActiveShortcuts()
            .filter { ((it.type ?: NO_FLAGS) and SnifferShortcut.TYPE_RECENT) != 0 }
            .maxOfOrNull { it.recentOrderNum ?: 0 } ?: 0) + 1
    }

    private fun createShortcut(canonicalUrl: String, timestamp: Long): SnifferShortcut {
        // The type starts empty so the caller ORs in its own flag, and the id stays null so the
        // first save inserts.
        return SnifferShortcut().apply {
            url = canonicalUrl
            this.canonicalUrl = canonicalUrl
            title = deriveTitle(canonicalUrl)
            type = NO_FLAGS
            groupId = 0L
            visitCount = 0
            lastVisitTime = 0L
            bookmarkTime = 0L
            orderNum = 0
            recentOrderNum = 0
            bookmarkOrderNum = 0
            color = ""
            updateTime = timestamp
            createTime = timestamp
            status = SnifferShortcut.STATUS_NORMAL
        }
    }

    private fun saveShortcut(shortcut: SnifferShortcut) {
        val dao = getShortcutDao()
        if (shortcut.id == null) {
            // The id returned by the insert is stored on the entity, which later saves and backup
            // marks depend on.
            shortcut.id = dao.insert(shortcut)
        } else {
            dao.update(shortcut)
        }
    }

    private fun saveShortcutWithBackup(shortcut: SnifferShortcut) {
        // Must be read before saveShortcut, which fills in the id on insert and would make every
        // new row look like an update.
        val shouldInsertBackup = shortcut.id == null
        saveShortcut(shortcut)
        val id = shortcut.id
        if (id != null) {
            if (shouldInsertBackup) {
                BaseDBManager.getInstance().markBackupRowInserted("SNIFFER_SHORTCUT", id)
            } else {
                BaseDBManager.getInstance().markBackupRowUpdated("SNIFFER_SHORTCUT", id)
            }
        }
    }

    private fun getShortcutDao(): SnifferShortcutDao {
        return BaseDBManager.getInstance().daoSession.snifferShortcutDao
    }
}
