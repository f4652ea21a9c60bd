package com.jalvazo.diary.activity

import android.content.Context
import android.net.Uri
import android.text.Html
import android.util.Log
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.MemoDao
import com.jalvazo.db.entity.MemoItemDao
import com.jalvazo.db.entity.MoodaDiaryDao
import com.jalvazo.db.entity.Note
import com.jalvazo.db.entity.NoteDao
import com.jalvazo.db.entity.NoteItemDao
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.time.utils.FileUtils
import org.jsoup.Jsoup
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds no mutable state; every call rescans the database from scratch.
 */
internal object LivePhotoScanner {

    private const val livePhotoPrefix = "mooda-live-photo://"
    /**
     * Matches the prefix followed by a run of characters that stops at whitespace, a quote or an
     * angle bracket, so a ref inside an HTML attribute or text ends where the value or tag ends.
     */
    private val livePhotoPattern = Regex("$livePhotoPrefix[^\\s\"'<>]+")

    /**
     * Insertion order matters because the later distinctBy keeps the first entry per key, so body
     * items win over covers and img tags with the same tab and URI. Rows whose source fails any
     * check in addEntry simply add nothing.
     */
    fun collectLivePhotos(context: Context): List<LivePhotoItem> {
        val daoSession = BaseDBManager.getInstance().daoSession
        val items = mutableListOf<LivePhotoItem>()

        val notes = daoSession.noteDao.queryBuilder()
            .where(NoteDao.Properties.Status.eq(0))
            .list()
        // Maps note id to display title; note items whose note is not in this Status 0 set get the
        // 日记实况 fallback, and each note item uses its own id as sort time.
        val noteTitles = notes.associateBy({ it.id }, { getNoteTitle(it) })
        //正文
        daoSession.noteItemDao.queryBuilder()
            .where(
                NoteItemDao.Properties.Type.eq(1),
                NoteItemDao.Properties.IsDeleted.eq(0)
            )
            .list()
            .forEach { item ->
                addEntry(
                    context, items, LivePhotoTab.Note,"note-item-${item.id}",
                    item.content,
                    noteTitles[item.noteId].orEmpty().ifBlank { "日记实况" },
                    "正文图片",
                    item.id
                )
            }
        // 封面
        notes.forEach { note ->
            addEntry(
                context, items, LivePhotoTab.Note,"note-cover-${note.id}",
                note.imgUrl,
                getNoteTitle(note).ifBlank { "日记实况" },
                "封面图片",
                parseTimestamp(note.createDate, note.id)
            )
        }

        // Memo items accept Type 1 or 2 and, like note items, sort by their own id.
        val memos = daoSession.memoDao.queryBuilder()
            .where(MemoDao.Properties.MStatus.eq("common"))
            .list()
        // A memo with a null id is keyed as 0L, the same fallback used below for entry ids and
        // sort times.
        val memoTitles = memos.associateBy({ it.id ?: 0L }, { summarizeText(it.mContent) })
        //正文
        daoSession.memoItemDao.queryBuilder()
            .where(
                MemoItemDao.Properties.Type.`in`(
                    1,
                    2
                ), MemoItemDao.Properties.IsDeleted.eq(0)
            )
            .list()
            .forEach { item ->
                addEntry(
                    context, items, LivePhotoTab.Memo,"memo-item-${item.id}",
                    item.content,
                    memoTitles[item.memoId].orEmpty().ifBlank { "便签实况" },
                    "正文图片",
                    item.id
                )
            }

        // Each memo adds its wall field as a cover candidate plus every img src in its HTML body;
        // the img index keeps entry ids unique within one memo, and all of them share the memo's
        // parsed creation time.
        memos.forEach { memo ->
            addEntry(
                context, items, LivePhotoTab.Memo, "memo-wall-${memo.id ?: 0L}",
                memo.mWallId,
                summarizeText(memo.mContent).ifBlank { "便签实况" },
                "封面图片",
                parseTimestamp(memo.mCreatedTime, memo.id ?: 0L)
            )

            val html = memo.mContent.orEmpty()
            val doc = Jsoup.parse(html)
            // An empty or null body parses to a document with no img elements and adds nothing.
            doc.getElementsByTag("img").forEachIndexed { index, element ->
                addEntry(
                    context, items, LivePhotoTab.Memo,"memo-html-${memo.id ?: 0L}-$index",
                    element.attr("src").trim(),
                    summarizeText(memo.mContent).ifBlank { "便签实况" },
                    "正文图片",
                    parseTimestamp(memo.mCreatedTime, memo.id ?: 0L)
                )
            }
        }

        val moodDiaries = daoSession.moodaDiaryDao.queryBuilder()
            .where(MoodaDiaryDao.Properties.IsDeleted.eq(false))
            .list()
        // All entries of one diary share the title, subtitle and sort time computed once here; a
        // blank createdAt makes the subtitle the id run through formatTimestamp and the sort time
        // the id itself.
        moodDiaries.forEach { diary ->
                val title = diary.moodTitle?.takeIf { it.isNotBlank() } ?: "心情日记"
                val subtitle = diary.createdAt?.takeIf { it.isNotBlank() } ?: formatTimestamp(diary.id)
                val sortTime = parseTimestamp(diary.createdAt, diary.id)
                val doc = Jsoup.parse(diary.content.orEmpty())

                addEntry(context, items, LivePhotoTab.MoodDiary,"mood-diary-cover-${diary.id}",
                    diary.image_url,
                    title,
                    subtitle,
                    sortTime,
                )
                doc.getElementsByTag("img").forEachIndexed { index, element ->
                    addEntry(
                        context, items, LivePhotoTab.MoodDiary, "mood-diary-${diary.id}-$index",
                        element.attr("src").trim(),
                        title,
                        subtitle,
                        sortTime
                    )
                }
                // Finds prefixed refs anywhere in the raw content, not only in img src; a ref
                // whose text equals an img src resolves to the same URI and is removed by
                // distinctBy.
                extractLivePhotoRefs(diary.content).forEachIndexed { index, ref ->
                    addEntry(
                        context, items, LivePhotoTab.MoodDiary,"mood-diary-live-ref-${diary.id}-$index",
                        ref,
                        title,
                        subtitle,
                        sortTime
                    )
                }
            }

        // The key is tab plus URI string, so one photo can appear once under each tab;
        // sortedByDescending is stable, so equal sort times keep insertion order.
        val result = items
            .distinctBy { "${it.tab}:${it.uri}" }
            .sortedByDescending { it.sortTime }
        val moodCount = result.count { it.tab == LivePhotoTab.MoodDiary }
        val memoCount = result.count { it.tab == LivePhotoTab.Memo }
        val noteCount = result.count { it.tab == LivePhotoTab.Note }
        // Logs raw row counts beside per-tab result counts to compare rows scanned with entries
        // kept.
        Log.d(
            "MyLivePhotoActivity",
            "database scan live photos noteRows=${notes.size}, memoRows=${memos.size}, moodDiaryRows=${moodDiaries.size}, result=${result.size}, mood=$moodCount, memo=$memoCount, note=$noteCount"
        )
        return result
    }

    /**
     * Checks run in order: blank or unreadable sources are dropped, the source is rewritten by
     * wrapAsLivePhotoUri, and only a result still carrying the prefix goes on, so an unprefixed
     * path or URL never becomes an item. Example: the prefix plus %2Fx%2Fa.jpg decodes to
     * /x/a.jpg, passes the file check, is re-encoded, decoded back to /x/a.jpg and resolved to a
     * file Uri with no remote source.
     */
    private fun addEntry(
        context: Context,
        list: MutableList<LivePhotoItem>,
        tab: LivePhotoTab,
        id: String,
        rawUrl: String?,
        title: String,
        subtitle: String,
        sortTime: Long
    ) {
        val trimmed = rawUrl?.trim().orEmpty()
        if (!isUsableSource(context, trimmed)) return
        val normalized = wrapAsLivePhotoUri(trimmed)
        if (!hasLivePhotoPrefix(normalized)) return
        val displayUrl = decodeLivePhotoUrl(normalized)
        val uri = resolveUri(context, displayUrl) ?: return
        // remoteSource keeps the decoded http(s) URL while uri holds what MoodaController returned
        // for it; local sources get null.
        val remoteUrl = if (isHttpUrl(displayUrl)) displayUrl else null
        list.add(
            LivePhotoItem(
                id = id,
                tab = tab,
                title = title,
                subtitle = subtitle,
                uri = uri,
                remoteSource = remoteUrl,
                sortTime = sortTime
            )
        )
    }

    /**
     * A null result here makes addEntry drop the candidate.
     */
    private fun resolveUri(context: Context, source: String): Uri? {
        val raw = source.trim()
        if (raw.isBlank()) return null
        return when {
            raw.startsWith("content://") -> {
                runCatching { Uri.parse(raw) }.getOrNull()?.takeIf { canOpenStream(context, it) }
            }

            raw.startsWith("file:///") -> {
                val path = Uri.parse(raw).path ?: return null
                if (FileUtils.fileExists(path)) Uri.fromFile(File(path)) else null
            }

            raw.startsWith("file://") -> {
                // The remainder after the scheme is used as the path exactly as written.
                val path = raw.removePrefix("file://")
                if (FileUtils.fileExists(path)) Uri.fromFile(File(path)) else null
            }

            raw.startsWith("http://") || raw.startsWith("https://") -> {
                // A null from the controller drops the entry; otherwise its returned string
                // becomes the item's uri.
                val ossUrl = MoodaController.resolveLivePhotoUrl(raw) ?: return null
                Uri.parse(ossUrl)
            }

            else -> if (FileUtils.fileExists(raw)) Uri.fromFile(File(raw)) else null
        }
    }

    /**
     * Remote URLs, recognised after decoding the prefix, pass without any network access; local
     * ones must be readable now.
     */
    private fun isUsableSource(context: Context, source: String): Boolean {
        if (source.isBlank()) return false
        if (isRemoteUrl(source)) return true
        if (source.startsWith("file:///android_res/")) return false
        return isSourceReadable(context, source)
    }

    /**
     * Returns at most the first 12 characters of plain text, or an empty string when there is no
     * visible text, so callers can substitute their own fallback with ifBlank.
     */
    private fun summarizeText(html: String?): String {
        return htmlToPlainText(html)
            .takeIf { it.isNotBlank() }
            ?.take(12)
            .orEmpty()
    }

    /**
     * Prefers the trimmed title; if null or blank, uses the first 16 characters of the content's
     * plain text, else an empty string.
     */
    private fun getNoteTitle(note: Note): String {
        return note.title?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: htmlToPlainText(note.content)
                .takeIf { it.isNotBlank() }
                ?.take(16)
            .orEmpty()
    }

    /**
     * A bare number is taken as the timestamp itself; blank or unparseable input yields the
     * fallback, which is a row id in every call here.
     */
    private fun parseTimestamp(value: String?, fallback: Long): Long {
        val raw = value?.trim().orEmpty()
        if (raw.isBlank()) return fallback
        raw.toLongOrNull()?.let { return it }

        val patterns = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd"
        )
        // Longest patterns come first because DateFormat.parse(String) may stop before the end of
        // the text, so yyyy-MM-dd tried first would drop a time part. A value with hours and
        // minutes but no seconds fails the first pattern and matches the second; a result at or
        // before the epoch is skipped.
        patterns.forEach { pattern ->
            try {
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                val formatter = SimpleDateFormat(pattern, Locale.getDefault()).apply { isLenient = false }
                val time = formatter.parse(raw)?.time
                if (time != null && time > 0) return time
            } catch (e: ParseException) {
            }
        }
        return fallback
    }

    /**
     * Only used for mood diary subtitles, rendering the diary id as epoch milliseconds; any error
     * yields ID plus the number.
     */
    private fun formatTimestamp(timestamp: Long): String {
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timestamp))
        }.getOrElse { "ID $timestamp" }
    }

    /**
     * Non-breaking spaces become plain spaces and every whitespace run collapses to one space, so
     * derived titles are single-line and trimmed.
     */
    private fun htmlToPlainText(html: String?): String {
        return Html.fromHtml(html.orEmpty()).toString().replace('\u00A0', ' ').replace(Regex("\\s+"), " ").trim()
    }

    /**
     * http(s) gives false because remote sources are accepted earlier in isUsableSource; content
     * URIs must open, and anything else is checked as a file path after normalizePath strips the
     * prefix and file scheme.
     */
    private fun isSourceReadable(context: Context, source: String): Boolean {
        val normalized = normalizePath(source.trim())
        if (normalized.isBlank()) return false
        if (normalized.startsWith("http://") || normalized.startsWith("https://")) return false
        if (normalized.startsWith("content://")) {
            val uri = runCatching { Uri.parse(normalized) }.getOrNull() ?: return false
            return canOpenStream(context, uri)
        }
        return FileUtils.fileExists(normalized)
    }

    /**
     * Returns distinct prefixed refs in order of first appearance; a null body gives an empty
     * list.
     */
    private fun extractLivePhotoRefs(html: String?): List<String> {
        return livePhotoPattern.findAll(html.orEmpty())
            .map { it.value.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .toList()
    }

    /**
     * Opens the stream only to prove it is readable and closes it at once; a null stream or any
     * thrown exception counts as unreadable.
     */
    private fun canOpenStream(context: Context, uri: Uri): Boolean {
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { true } ?: false
        }.getOrDefault(false)
    }

    /**
     * Decodes a prefixed value first, then turns file URLs into plain paths; content and http URLs
     * come back unchanged.
     */
    private fun normalizePath(path: String): String {
        val decoded = decodeLivePhotoUrl(path)
        return when {
            decoded.startsWith("file:///") -> {
                Uri.parse(decoded).path ?: decoded.removePrefix("file://")
            }
            decoded.startsWith("file://") -> decoded.removePrefix("file://")
            else -> decoded
        }
    }

    /**
     * Unlike isHttpUrl, decodes the prefix first, so a prefixed, percent-encoded http URL counts
     * as remote.
     */
    private fun isRemoteUrl(source: String): Boolean {
        val decoded = decodeLivePhotoUrl(source)
        return decoded.startsWith("http://") || decoded.startsWith("https://")
    }

    private fun isHttpUrl(source: String): Boolean {
        return source.startsWith("http://") || source.startsWith("https://")
    }

    // Only sources already carrying the live-photo prefix are re-encoded; others come back as plain paths.
    private fun wrapAsLivePhotoUri(source: String): String {
        if (!hasLivePhotoPrefix(source)) return normalizePath(source)
        // Re-encoding the normalized value gives one form, so decodeLivePhotoUrl later returns a
        // plain path or URL whatever escaping or file scheme was stored.
        return livePhotoPrefix + Uri.encode(normalizePath(source))
    }

    /**
     * Unprefixed input returns unchanged and null becomes an empty string; a prefixed value loses
     * the prefix and has its percent escapes decoded.
     */
    private fun decodeLivePhotoUrl(source: String?): String {
        val raw = source.orEmpty()
        if (!hasLivePhotoPrefix(raw)) return raw
        return Uri.decode(raw.removePrefix(livePhotoPrefix))
    }

    private fun hasLivePhotoPrefix(source: String?): Boolean {
        return source?.startsWith(livePhotoPrefix) == true
    }
}
