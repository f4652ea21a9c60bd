/*
 * Reports whether any active row in the app database still points to media that is actually
 * present on the device. isAnyMediaReferenced scans eight tables in a fixed order while holding a
 * lock, and returns on the first match. For each table, queryAnyRow builds a raw SELECT with a
 * filter and passes each row to a per-table predicate. Plain path columns are checked with
 * isLocalMediaSource. HTML columns go through hasEmbeddedMedia, which uses Jsoup to inspect img
 * and audio src attributes. Remote http(s) links and android_res URLs never count, content URIs
 * count only if they can be opened, and other paths must exist as files.
 */
package com.jalvazo.diary.controller

import android.net.Uri
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.DecDayDao
import com.jalvazo.db.entity.MemoDao
import com.jalvazo.db.entity.MemoItemDao
import com.jalvazo.db.entity.MoodDao
import com.jalvazo.db.entity.MoodStickerDao
import com.jalvazo.db.entity.MoodaDiaryDao
import com.jalvazo.db.entity.NoteDao
import com.jalvazo.db.entity.NoteItemDao
import com.jalvazo.mooda.utils.BuiltinResourceUtils
import com.jalvazo.time.utils.FileUtils
import com.miroto.mumulibrary.manager.ActivityStackManager
import org.greenrobot.greendao.database.Database
import org.jsoup.Jsoup

// Lightweight scanner: inspects key DB tables and returns true if any media reference exists.
// Short-circuits on first hit.
object MediaUsageChecker {

    /**
     * Values with this prefix carry a URI-encoded path after it. For example, the prefix followed
     * by "%2Fsdcard%2Fa.jpg" becomes "/sdcard/a.jpg".
     */
    private const val LIVE_PHOTO_PREFIX = "mooda-live-photo://"

    private fun stripLivePhotoPrefix(s: String): String {
        return if (s.startsWith(LIVE_PHOTO_PREFIX)) Uri.decode(s.removePrefix(LIVE_PHOTO_PREFIX)) else s
    }

    private fun isReadableContentUri(s: String): Boolean {
        // The stream is opened and closed immediately through use. A missing resource, a
        // permission error or a null stream all yield false.
        val uri = runCatching { Uri.parse(s) }.getOrNull() ?: return false
        return runCatching {
            ActivityStackManager.getApplication().contentResolver.openInputStream(uri)
                ?.use { true } ?: false
        }.getOrDefault(false)
    }

    /**
     * Only src attributes of img and audio elements are examined, and an element with no src
     * yields an empty string that is rejected as blank.
     */
    private fun hasEmbeddedMedia(html: String?): Boolean {
        if (html.isNullOrBlank()) return false
        val doc = Jsoup.parse(html)
        doc.getElementsByTag("img").forEach { img ->
            if (isLocalMediaSource(img.attr("src"))) return true
        }
        doc.getElementsByTag("audio").forEach { audio ->
            if (isLocalMediaSource(audio.attr("src"))) return true
        }
        return false
    }

    // Note: NOTE_ITEM content
    private fun isNoteItemMediaRef(c: android.database.Cursor, idx: IntArray): Boolean {
        // Only check content
        val content = c.getString(idx[0])
        return isLocalMediaSource(content)
    }

    // Note: NOTE2 imgUrl
    private fun isNoteImageRef(c: android.database.Cursor, idx: IntArray): Boolean {
        // idx[0] is the cursor index of the first requested column, resolved once per query by
        // queryAnyRow.
        val imgUrl = c.getString(idx[0])
        return isLocalMediaSource(imgUrl)
    }

    // Memo: MEMO_ITEM content
    private fun isMemoItemMediaRef(c: android.database.Cursor, idx: IntArray): Boolean {
        // Only check content
        val content = c.getString(idx[0])
        return isLocalMediaSource(content)
    }

    // Memo: wall image or media embedded in the HTML content
    private fun isMemoRef(c: android.database.Cursor, idx: IntArray): Boolean {
        // idx[1] maps to the second requested column. A row matches if either the wall id is
        // itself a local media path or the HTML content embeds one.
        val mwallId = c.getString(idx[0])
        val content = c.getString(idx[1]) // CONTENT
        return isLocalMediaSource(mwallId) || hasEmbeddedMedia(content)
    }

    // DecDay: BG_CONTENT when type == 1
    private fun isDecDayMediaRef(c: android.database.Cursor, idx: IntArray): Boolean {
        val bgContent = c.getString(idx[0])
        return isLocalMediaSource(bgContent)
    }

    private fun isMoodIconRef(c: android.database.Cursor, idx: IntArray): Boolean {
        val iconPath = c.getString(idx[0])
        return isLocalMediaSource(iconPath)
    }

    private fun isMoodStickerRef(c: android.database.Cursor, idx: IntArray): Boolean {
        val resName = c.getString(idx[0])
        return isLocalMediaSource(resName)
    }

    private fun isDiaryContentRef(c: android.database.Cursor, idx: IntArray): Boolean {
        val content = c.getString(idx[0])
        return hasEmbeddedMedia(content)
    }

    private fun isLocalMediaSource(raw: String?): Boolean {
        val s = normalizeMediaPath(raw?.trim() ?: "")
        if (s.isBlank()) return false
        if (s.startsWith("http://") || s.startsWith("https://")) return false
        if (s.startsWith("file:///android_res/")) return false
        if (s.startsWith("content://")) return isReadableContentUri(s)
        if (BuiltinResourceUtils.isLocalPath(s) || s.endsWith("/")) return FileUtils.fileExists(s)
        return FileUtils.fileExists(s)
    }

    private fun normalizeMediaPath(raw: String): String {
        var s = stripLivePhotoPrefix(raw)
        if (s.startsWith("file:///")) {
            s = Uri.parse(s).path ?: s.removePrefix("file://")
        } else if (s.startsWith("file://")) {
            s = s.removePrefix("file://")
        }
        return s
    }

    /**
     * Shared monitor for isAnyMediaReferenced, so concurrent callers scan one at a time.
     */
    private val lock = Any()

    // Generic scan runner. Returns true if any qualifying row found.
    private inline fun queryAnyRow(
        db: Database,
        table: String,
        columns: Array<String>,
        where: String,
        args: Array<String>?,
        predicate: (c: android.database.Cursor, idx: IntArray) -> Boolean
    ): Boolean {
        // Column and table names are double-quoted. The where clause is inserted verbatim, so
        // literal values must either be constants in it or be passed as args with ? placeholders.
        val cols = columns.joinToString(", ") { "\"$it\"" }
        val sql = "SELECT $cols FROM \"$table\" WHERE $where"
        db.rawQuery(sql, args).use { c ->
            val idx = IntArray(columns.size) { i -> c.getColumnIndexOrThrow(columns[i]) }
            while (c.moveToNext()) {
                // Because queryAnyRow and use are inline, this return leaves queryAnyRow directly,
                // and use still closes the cursor.
                if (predicate(c, idx)) return true
            }
            return false
        }
    }

    fun isAnyMediaReferenced(): Boolean = synchronized(lock) {
        // All eight scans run against this single database handle inside the lock.
        val db: Database = BaseDBManager.getInstance().daoSession.database

        // 1) NOTE_ITEM (filter: TYPE=1 & IS_DELETED=0)
        if (queryAnyRow(
                db,
                "NOTE_ITEM",
                arrayOf(
                    NoteItemDao.Properties.Content.columnName     // 0 - content
                ),
                where = "${NoteItemDao.Properties.Type.columnName} = 1 AND ${NoteItemDao.Properties.IsDeleted.columnName} = 0",
                args = null
            ) { c, idx -> isNoteItemMediaRef(c, idx) }
        ) return true

        // 2) NOTE2 (filter: STATUS=0)
        if (queryAnyRow(
                db,
                "NOTE2",
                arrayOf(
                    NoteDao.Properties.ImgUrl.columnName          // 0 - img_url
                ),
                where = "${NoteDao.Properties.Status.columnName} = 0",
                args = null
            ) { c, idx -> isNoteImageRef(c, idx) }
        ) return true

        // 3) MEMO_ITEM (filter: TYPE IN (1,2) & IS_DELETED=0)
        if (queryAnyRow(
                db,
                "MEMO_ITEM",
                arrayOf(
                    MemoItemDao.Properties.Content.columnName     // 0 - content
                ),
                where = "${MemoItemDao.Properties.Type.columnName} IN (1, 2) AND ${MemoItemDao.Properties.IsDeleted.columnName} = 0",
                args = null
            ) { c, idx -> isMemoItemMediaRef(c, idx) }
        ) return true

        // 4) Memo (filter: M_STATUS = 'common')
        if (queryAnyRow(
                db,
                "Memo",
                arrayOf(
                    MemoDao.Properties.MWallId.columnName,           // 0 - mwallId
                    MemoDao.Properties.MContent.columnName           // 1 - CONTENT
                ),
                where = "${MemoDao.Properties.MStatus.columnName} = ?",
                args = arrayOf("common")
            ) { c, idx -> isMemoRef(c, idx) }
        ) return true

        // 5) DEC_DAY (filter: BG_TYPE=1 & IS_DELETED=0)
        if (queryAnyRow(
                db,
                "DEC_DAY",
                arrayOf(
                    DecDayDao.Properties.BgContent.columnName      // 0 - bgContent
                ),
                where = "${DecDayDao.Properties.BgType.columnName} = 1 AND ${DecDayDao.Properties.IsDeleted.columnName} = 0",
                args = null
            ) { c, idx -> isDecDayMediaRef(c, idx) }
        )
            return true

        // Mood icon paths, excluding rows whose IS_DELETE flag is nonzero.
        if (queryAnyRow(
                db,
                "mood",
                arrayOf(
                    MoodDao.Properties.IconPath.columnName      // 0 - iconPath
                ),
                where = "${MoodDao.Properties.IsDelete.columnName} = 0",
                args = null
            ) { c, idx -> isMoodIconRef(c, idx) }
        ) return true

        // Sticker resource names are treated like paths, so one matches only if it resolves to an
        // existing local file or a readable URI.
        if (queryAnyRow(
                db,
                "mood_sticker",
                arrayOf(
                    MoodStickerDao.Properties.ResName.columnName      // 0 - moodStickerName
                ),
                where = "${MoodStickerDao.Properties.IsDelete.columnName} = 0",

                args = null
            ) { c, idx -> isMoodStickerRef(c, idx) }
        ) return true

        // Diary content is HTML, so only embedded img and audio sources are checked, not the raw
        // string as a path.
        if (queryAnyRow(
                db,
                "diary",
                arrayOf(
                    MoodaDiaryDao.Properties.Content.columnName      // 0 - content
                ),
                where = "${MoodaDiaryDao.Properties.IsDeleted.columnName} = 0",

                args = null
            ) { c, idx -> isDiaryContentRef(c, idx) }
        )
            return true

        // Reached only when none of the eight scans matched, which includes the case where every
        // table is empty.
        false
    }
}
