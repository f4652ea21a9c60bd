/*
 * Runs one upload pass per start. The row query runs on an io thread; upload then runs on the main
 * thread. upload flattens all rows' local references without duplicates and turns each into a
 * source the uploader can read. It calls the host's uploader once with type "images" and maps the
 * returned URLs back to references by index. Rows whose references all got URLs run their save
 * closures. Every path ends in finish, which posts the backup result when asked and stops the
 * service for this start id.
 */
package com.jalvazo.time.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.DecDayDao
import com.jalvazo.db.entity.MemoDao
import com.jalvazo.db.entity.MemoItemDao
import com.jalvazo.db.entity.MoodDao
import com.jalvazo.db.entity.MoodStickerDao
import com.jalvazo.db.entity.MoodaDiaryDao
import com.jalvazo.db.entity.NoteDao
import com.jalvazo.db.entity.NoteItemDao
import com.jalvazo.time.controller.TimeController
import com.jalvazo.time.db.DataRepository
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.data.AutoBackupImageUploadResult
import com.miroto.mumulibrary.oss.OssUploadTracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jsoup.Jsoup
import java.io.File

/**
 * Uploads the media that saved rows still keep as local files (what DataRepository and DBManager
 * count as waiting for upload) through the uploader the host app hands TimeController, writes the
 * URLs into the rows and marks them uploaded. A row is saved only when all its files went up.
 * Started for a backup, it posts the session's result on "auto_back_up_image_result".
 */
class UploadImage2Service : Service() {

    /** A row's local references (as the row holds them) and how it saves their URLs. */
    private class PendingRow(val refs: List<String>, val save: (Map<String, String>) -> Unit)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives an empty session id and forBackup false, so no result is posted.
        val sessionId = intent?.getStringExtra(EXTRA_SESSION_ID).orEmpty()
        val forBackup = intent?.getBooleanExtra(EXTRA_FOR_BACKUP, false) == true
        // stopSelf(startId) leaves the service running if a newer start has arrived meanwhile.
        val finish = { success: Boolean ->
            if (forBackup) {
                LiveEventBus.get()
                    .with("auto_back_up_image_result", AutoBackupImageUploadResult::class.java)
                    .post(AutoBackupImageUploadResult(sessionId, success))
            }
            stopSelf(startId)
        }
        // An exception thrown while collecting rows reports failure instead of uploading anything.
        Observable.fromCallable { collectPendingRows() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rows -> upload(rows, finish) }, { finish(false) })
        return START_NOT_STICKY
    }

    private fun upload(rows: List<PendingRow>, finish: (Boolean) -> Unit) {
        // distinct makes a file referenced by several rows upload once, e.g. a diary whose content
        // and image_url name the same path.
        val refs = rows.flatMap { it.refs }.distinct()
        val saveUploaded = { urls: Map<String, String> ->
            var allSaved = true
            rows.forEach { row ->
                if (row.refs.all { it in urls }) row.save(urls) else allSaved = false
            }
            // A file skipped for its size leaves its row pending but fails nothing: the backup
            // reads the skip from OssUploadTracker and goes on. Any other file left out fails it.
            finish(allSaved || refs.count { it !in urls } <= OssUploadTracker.snapshot().skippedOversizeCount())
        }
        // Every row then has empty refs, so each row is saved and finish gets true.
        if (refs.isEmpty()) {
            saveUploaded(emptyMap())
            return
        }
        // With no uploader registered the pass fails; finish returns Unit, so it can be returned
        // directly.
        val uploader = TimeController.timingCallback ?: return finish(false)
        // The uploader gets decoded paths or content URIs, not the stored references. Results are
        // matched back by position, so URL i must belong to source i.
        uploader.uploadSources(
            this,
            refs.map { sourceOf(it) },
            "images",
            { _, _, _ -> },
            { finish(false) },
            { urls ->
                // A failed file keeps "" in its slot; its row stays pending.
                val uploaded = HashMap<String, String>()
                // A shorter or partly blank result leaves those references unmapped. With refs [a,
                // b] and urls ["u1"], only a is mapped.
                refs.forEachIndexed { index, ref ->
                    val url = urls.getOrNull(index).orEmpty()
                    if (url.isNotBlank()) {
                        // A live photo reference keeps its prefix, with the URL encoded after it.
                        // sourceOf later decodes it the same way.
                        uploaded[ref] = if (ref.startsWith(LIVE_PREFIX)) LIVE_PREFIX + Uri.encode(url) else url
                    }
                }
                saveUploaded(uploaded)
            }
        )
    }

    /** The rows that the pending-upload counts include, each with its local files. */
    private fun collectPendingRows(): List<PendingRow> {
        // Clearing the DAO session's entity cache makes the queries below load rows fresh from the
        // database instead of reusing cached objects.
        val session = BaseDBManager.getInstance().daoSession
        session.clear()
        val repo = DataRepository.getInstance()
        val rows = ArrayList<PendingRow>()
        // Memo items of type 1 or 2 that are not deleted. They are included if unsynced or if
        // their content is still a local file.
        session.memoItemDao.queryBuilder()
            .where(MemoItemDao.Properties.Type.`in`(1, 2), MemoItemDao.Properties.IsDeleted.eq(0)).list()
            .filter { it.sync == 0 || isLocal(it.content) }
            .forEach { item ->
                rows += PendingRow(localRefs(item.content)) { urls ->
                    item.content = urls[item.content] ?: item.content
                    item.sync = 1
                    repo.updateMemoItem(item)
                }
            }
        // Only unsynced, undeleted day entries whose background type is 1 are included.
        session.decDayDao.queryBuilder()
            .where(DecDayDao.Properties.BgType.eq(1), DecDayDao.Properties.Sync.eq(0), DecDayDao.Properties.IsDeleted.eq(0)).list()
            .forEach { item ->
                rows += PendingRow(localRefs(item.bgContent)) { urls ->
                    item.bgContent = urls[item.bgContent] ?: item.bgContent
                    item.sync = 1
                    repo.updateDecDay(item)
                }
            }
        session.noteItemDao.queryBuilder()
            .where(NoteItemDao.Properties.Type.eq(1), NoteItemDao.Properties.IsDeleted.eq(0)).list()
            .filter { it.sync == 0 || isLocal(it.content) }
            .forEach { item ->
                rows += PendingRow(localRefs(item.content)) { urls ->
                    item.content = urls[item.content] ?: item.content
                    item.sync = 1
                    repo.updateNoteItem(item)
                }
            }
        // getValue cannot miss here. The filter guarantees exactly one reference, and save runs
        // only when that reference is in urls.
        session.memoDao.queryBuilder().where(MemoDao.Properties.MStatus.eq("common")).list()
            .filter { isLocal(it.mWallId) }
            .forEach { memo ->
                rows += PendingRow(localRefs(memo.mWallId)) { urls ->
                    memo.mWallId = urls.getValue(memo.mWallId)
                    repo.updateMemo(memo)
                }
            }
        // Only the image URL changes; the note has no sync flag set here. A later pass skips the
        // note because the URL is no longer local.
        session.noteDao.queryBuilder().where(NoteDao.Properties.Status.eq(0)).list()
            .filter { isLocal(it.imgUrl) }
            .forEach { note ->
                rows += PendingRow(localRefs(note.imgUrl)) { urls ->
                    note.imgUrl = urls.getValue(note.imgUrl)
                    repo.updateNote(note)
                }
            }
        // Stickers with storage type 2 that are neither uploaded nor deleted.
        session.moodStickerDao.queryBuilder()
            .where(MoodStickerDao.Properties.IsUpload.eq(false), MoodStickerDao.Properties.IsDelete.eq(false),
                MoodStickerDao.Properties.StorageType.eq(2)).list()
            .forEach { sticker ->
                rows += PendingRow(localRefs(sticker.resName)) { urls ->
                    sticker.resName = urls[sticker.resName] ?: sticker.resName
                    sticker.isUpload = true
                    repo.updateMoodSticker(sticker)
                }
            }
        session.moodaDiaryDao.queryBuilder()
            .where(MoodaDiaryDao.Properties.IsDeleted.eq(false), MoodaDiaryDao.Properties.IsAllResUpload.eq(false)).list()
            .forEach { diary ->
                val content = diary.content.orEmpty()
                // References come from every img tag's src attribute in the HTML content, plus
                // live photo references found anywhere in the text.
                val contentRefs = Jsoup.parse(content).getElementsByTag("img").map { it.attr("src").trim() } +
                    LIVE_REF.findAll(content).map { it.value }
                rows += PendingRow((contentRefs + localRefs(diary.image_url)).filter { isLocal(it) }.distinct()) { urls ->
                    var updated = content
                    // urls holds the whole pass's uploads. Replacing a reference absent from this
                    // content changes nothing; a present one is replaced at every occurrence.
                    urls.forEach { (ref, url) -> updated = updated.replace(ref, url) }
                    diary.content = updated
                    diary.image_url = urls[diary.image_url] ?: diary.image_url
                    diary.isAllResUpload = true
                    repo.updateMoodaDiary(diary)
                }
            }
        session.moodDao.queryBuilder()
            .where(MoodDao.Properties.IsDelete.eq(false), MoodDao.Properties.IsUpload.eq(false)).list()
            .forEach { mood ->
                rows += PendingRow(localRefs(mood.iconPath)) { urls ->
                    mood.iconPath = urls[mood.iconPath] ?: mood.iconPath
                    mood.isUpload = true
                    repo.updateMood(mood)
                }
            }
        return rows
    }

    /**
     * Null or non-local references give an empty list, meaning nothing to upload for that field.
     */
    private fun localRefs(ref: String?): List<String> = if (ref != null && isLocal(ref)) listOf(ref) else emptyList()

    /** A reference to a file on this device (a path, file or content URI, or a live photo of one). */
    private fun isLocal(ref: String?): Boolean {
        val source = sourceOf(ref?.trim().orEmpty())
        if (source.isEmpty() || source.startsWith("http://") || source.startsWith("https://")) return false
        return source.startsWith("content://") || File(source).isFile
    }

    /** What the uploader reads for a reference: the live photo prefix and file scheme dropped. */
    private fun sourceOf(ref: String): String {
        // The inverse of the encoding applied when a live photo URL is stored. The prefix is
        // removed and the rest is URL-decoded before the file scheme is handled.
        val decoded = if (ref.startsWith(LIVE_PREFIX)) Uri.decode(ref.removePrefix(LIVE_PREFIX)) else ref
        return when {
            decoded.startsWith("file://") -> Uri.parse(decoded).path.orEmpty()
            else -> decoded
        }
    }

    companion object {
        private const val EXTRA_FOR_BACKUP = "for_backup"
        private const val EXTRA_SESSION_ID = "session_id"
        private const val LIVE_PREFIX = "mooda-live-photo://"
        /**
         * A live reference runs from the prefix up to the first whitespace, quote or angle
         * bracket, so it stops where an HTML attribute or tag ends.
         */
        private val LIVE_REF = Regex("$LIVE_PREFIX[^\\s\"'<>]+")

        fun start(context: Context, forBackup: Boolean, sessionId: String) {
            context.startService(
                Intent(context, UploadImage2Service::class.java)
                    .putExtra(EXTRA_FOR_BACKUP, forBackup)
                    .putExtra(EXTRA_SESSION_ID, sessionId)
            )
        }
    }
}
