package com.jalvazo.diary

import android.Manifest
import android.app.Activity
import android.app.Service
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.bytedance.sdk.openadsdk.AdVideoActivity
import com.google.gson.JsonObject
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.db.entity.Note
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.activity.AutoBackUpActivity
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.activity.MoodaBackupHistoryActivity
import com.jalvazo.diary.backup.BackupManifestStore
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.time.controller.BackupController
import com.jalvazo.time.controller.TimeController
import com.jalvazo.time.db.DataRepository
import java.io.File
import java.io.RandomAccessFile
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Cloud backup through the backup screen and its services, then restore from the history. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val app get() = StartHarness.app()
    private val server get() = StartHarness.server
    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        server
        StartHarness.reset()
        // The server grants one free backup a day; another one needs the reward video.
        server.store.settings.add("OtherInfoSetting", JsonObject().apply { addProperty("BackupFreeCount", "1") })
        user = StartHarness.loginUser()
        UserManager.getUserBaseInfo().blockingFirst()
        UserManager.getUserAppSetting().blockingFirst()
        // What the launch chain sets up, and the notification permission the backup asks for.
        TimeController.init(app, MainActivity::class.java)
        com.miroto.ad.AdManager.initialize(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The database outlives a test; this one starts from an empty diary.
        BaseDBManager.backUpTables.forEach { BackupController.deleteTableRows(BaseDBManager.getInstance().sqLiteDatabase, it) }
    }

    private fun diary(id: Long, content: String) = MoodaDiary().apply {
        this.id = id
        moodid = 1
        this.content = content
        createdAt = "2025-03-0$id 08:00:00"
        updatedAt = createdAt
    }

    private fun diaries(): Map<Long, Boolean> {
        BaseDBManager.getInstance().daoSession.clear()
        return BaseDBManager.getInstance().daoSession.moodaDiaryDao.loadAll().associate { it.id to it.getIsDeleted() }
    }

    private fun versions() = server.store.rowsOf("backup_versions", user)

    /** Runs the app, starting the services it asks for as the system would, until [done]. */
    private fun runWithServices(done: () -> Boolean) = runUntil {
        generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val service = Class.forName(intent.component!!.className) as Class<Service>
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
        }
        done()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Confirms the app's prompt (PermissionController's dialog, laid over the screen). */
    private fun Activity.confirmPrompt() {
        window.decorView.findViewById<View>(com.miroto.mumulibrary.R.id.etv_confirm).performClick()
    }

    /** Restores the history's version [position] (newest first) in the mode the dialog offers as [mode]. */
    private fun restoreFromHistory(position: Int, mode: String, done: () -> Boolean) {
        val history = Robolectric.buildActivity(MoodaBackupHistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.rv_history)
        assertTrue(runUntil { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.tv_restore).performClick()
        history.confirmPrompt()
        assertTrue(runUntil { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.view.withText(mode)!!.performClick()
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(runUntil(done = done))
    }

    @Test
    fun backupsAreListedAndRestoredByMergeOrOverwrite() {
        val photo = File(app.filesDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        DBManager.getInstance().insert(diary(1, "<p>早安</p><img src=\"${photo.absolutePath}\">"))
        DBManager.getInstance().insert(diary(2, "<p>晚安</p>"))
        DataRepository.getInstance().insertNote(Note().apply { title = "读书"; content = "第一章"; createDate = "2025-03-02" })

        // The day's free backup: the photo goes to OSS, then the whole database to the server.
        val screen = Robolectric.buildActivity(AutoBackUpActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_backup).performClick()
        assertTrue(runWithServices { versions().size == 1 && BackupManifestStore.getLastManifest() != null })
        val photoUrl = Regex("src=\"([^\"]+)\"").find(DBManager.getInstance().selectFromMoodId(1).first { it.id == 1L }.content)!!.groupValues[1]
        val objectKey = photoUrl.substringAfter("/oss/")
        assertArrayEquals(photo.readBytes(), URL(server.url() + "/diary/" + objectKey).readBytes())
        val full = versions()[0].getAsJsonObject("Data")
        assertEquals(2, full.getAsJsonArray("diary").size())
        assertEquals(1, full.getAsJsonArray("NOTE2").size())

        // Both entries are deleted; the second backup of the day needs the reward video watched to
        // its end, and sends only the deletions.
        DBManager.getInstance().selectFromMoodId(1).forEach { DBManager.getInstance().delete(it) }
        screen.findViewById<View>(R.id.tv_backup).performClick()
        screen.confirmPrompt()
        runUntil(500L) { false }
        val video = Robolectric.buildActivity(AdVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        runUntil(6000L) { false }
        video.get().window.decorView.withText("Close")!!.performClick()
        assertTrue(runWithServices { versions().size == 2 })
        assertEquals(3, versions()[1].get("OperationType").asInt)
        assertEquals(0, versions()[1].getAsJsonObject("Data").getAsJsonArray("diary").size())
        assertTrue(runUntil { diaries().isEmpty() })

        // A newer local entry; merging the first version back brings both entries and keeps it.
        DBManager.getInstance().insert(diary(3, "<p>新的一天</p>"))
        restoreFromHistory(1, "合并恢复（推荐）") { diaries() == mapOf(1L to false, 2L to false, 3L to false) }

        // Deleted again, the entries come back by overwriting, which drops the newer one.
        DBManager.getInstance().selectFromMoodId(1).filter { it.id != 3L }.forEach { DBManager.getInstance().delete(it) }
        restoreFromHistory(2, "覆盖恢复") { diaries() == mapOf(1L to false, 2L to false) }
        assertEquals(1L, BaseDBManager.getInstance().daoSession.noteDao.count())
    }

    @Test
    fun aPictureOverTheSizeLimitIsLeftOutAndTheBackupGoesOn() {
        val big = File(app.filesDir, "big.gif").apply { RandomAccessFile(this, "rw").use { it.setLength(11L shl 20) } }
        val small = File(app.filesDir, "small.png").apply { writeBytes(ByteArray(0)) }
        // Two free backups today: the stopped one uses the first.
        server.store.settings.add("OtherInfoSetting", JsonObject().apply { addProperty("BackupFreeCount", "2") })
        UserManager.getUserAppSetting().blockingFirst()
        DBManager.getInstance().insert(diary(1, "<img src=\"${big.absolutePath}\"><img src=\"${small.absolutePath}\">"))
        val screen = Robolectric.buildActivity(AutoBackUpActivity::class.java).setup().get()

        // An empty picture fails for another reason than its size, and the backup stops.
        screen.findViewById<View>(R.id.tv_backup).performClick()
        assertTrue(runWithServices { ShadowToast.getTextOfLatestToast() == "图片上传失败，已暂停本次备份" })
        assertEquals(0, versions().size)

        small.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.findViewById<View>(R.id.tv_backup).performClick()
        assertTrue(runWithServices { versions().size == 1 })
        assertTrue(ShadowDialog.getShownDialogs().any { (it as? MaterialDialog)?.view?.withText("部分资源需要高级会员上传") != null })
    }
}
