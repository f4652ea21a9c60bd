/*
 * Tests BackupController.restoreDbDataFromSdCard against the JSON backup file at the controller's
 * backup path. setUp empties every backup table, then seeds two diaries and one note. export()
 * writes a real backup through DbExportAsyncTask. Each test then rewrites or removes that file to
 * set up its case. The restore finishes on its own schedule, so the tests poll with runUntil while
 * pumping the main looper.
 */
package com.jalvazo.time

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.data.RefreshEvent
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.db.entity.Note
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.time.backup.DbExportAsyncTask
import com.jalvazo.time.backup.DbExportCallback
import com.jalvazo.time.backup.DbExportTask
import com.jalvazo.time.backup.RestoreMode
import com.jalvazo.time.controller.BackupController
import com.jalvazo.time.db.DataRepository
import com.miroto.mumulibrary.bus.LiveEventBus
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** BackupController's restore: which tables a backup file replaces, and a file it refuses. */
@RunWith(RobolectricTestRunner::class)
class BackupControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use rebuilds the file from the controller's current static path and name.
     */
    private val backupFile get() = File(BackupController.localBackupPath, BackupController.backupFileName)

    @Before
    fun setUp() {
        // Emptying every listed table keeps rows from earlier tests out of the counts asserted
        // below.
        BaseDBManager.backUpTables.forEach { BackupController.deleteTableRows(BaseDBManager.getInstance().sqLiteDatabase, it) }
        DBManager.getInstance().insert(MoodaDiary().apply { id = 1; moodid = 1; content = "旧的一天" })
        DBManager.getInstance().insert(MoodaDiary().apply { id = 2; moodid = 1; content = "第二天" })
        DataRepository.getInstance().insertNote(Note().apply { title = "读书" })
    }

    /**
     * Polls until done() is true or ms milliseconds pass. Each round runs main-looper tasks due
     * within 50 ms of simulated time, then sleeps 10 ms of real time so background threads
     * progress. It returns the final check for the caller to assert.
     */
    private fun runUntil(ms: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return done()
    }

    /** The database as the app exports it, in the backup directory the restore reads. */
    private fun export(): JSONObject {
        var exported = false
        val callback = object : DbExportCallback {
            override val context get() = app
            // Only a successful export sets the flag, so a failed one times out and fails the
            // assertTrue below.
            override fun onExportResult(success: Boolean) { exported = success }
        }
        DbExportAsyncTask(callback).execute(
            DbExportTask(BaseDBManager.getInstance().sqLiteDatabase, "my_time_db", File(BackupController.localBackupPath), DbExportTask.Format.JSON)
        )
        assertTrue(runUntil { exported })
        return JSONObject(backupFile.readText())
    }

    private fun diaries(): Map<Long, String> {
        // Clearing the session drops greenDAO's cached entities, so loadAll reflects the rows the
        // restore wrote rather than stale objects.
        BaseDBManager.getInstance().daoSession.clear()
        return BaseDBManager.getInstance().daoSession.moodaDiaryDao.loadAll().associate { it.id to it.content }
    }

    @Test
    fun overwriteReplacesOnlyTheTablesTheBackupHoldsTakingTheirTempCopiesToo() {
        // A backup of an older version: the diary table (partly in its migration copy) and no notes.
        val rows = export().getJSONObject("my_time_db").getJSONArray("diary")
        // The export's first diary row goes under "diary" and its second under "diary_TEMP", and
        // the note table is left out entirely.
        val old = JSONObject().put("diary", org.json.JSONArray().put(rows.get(0))).put("diary_TEMP", org.json.JSONArray().put(rows.get(1)))
        backupFile.writeText(JSONObject().put("my_time_db", old).toString())
        // Diary 3 exists only in the database, so an overwrite of the diary table must remove it.
        DBManager.getInstance().insert(MoodaDiary().apply { id = 3; moodid = 1; content = "新的一天" })

        var restored = false
        // The static callback runs when the restore completes, and the wait below relies on it.
        BackupController.restoreCallback = { restored = true }
        BackupController.restoreDbDataFromSdCard(app, 1, RestoreMode.OVERWRITE)

        assertTrue(runUntil { restored })
        // Exactly rows 1 and 2: the TEMP copy was restored as well, and row 3 was removed.
        assertEquals(mapOf(1L to "旧的一天", 2L to "第二天"), diaries())
        // The note table is absent from the file, so its single seeded row survives.
        assertEquals(1L, BaseDBManager.getInstance().daoSession.noteDao.count())
    }

    @Test
    fun aDirectoryWithoutTheBackupFileReportsTheRestoreFailed() {
        backupFile.delete()
        // The app's toast is laid out from the screen in front, which starts the restore.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        BackupController.restoreDbDataFromSdCard(screen, 1, RestoreMode.OVERWRITE)

        // Waits for any toast to appear, then checks its text.
        assertTrue(runUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("数据恢复失败！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFileWithoutTheDatabaseIsRefusedBeforeAnyTableIsEmptied() {
        // The directory is created first, and the file's only key is "backup", so it lacks
        // "my_time_db".
        backupFile.apply { parentFile!!.mkdirs() }.writeText("{\"backup\": {}}")
        // A restore that runs, even one that fails, ends in a refresh of every screen.
        val refreshes = ArrayList<RefreshEvent>()
        LiveEventBus.get().with("refresh_event", RefreshEvent::class.java).observeForever { refreshes += it }

        BackupController.restoreDbDataFromSdCard(app, 1, RestoreMode.OVERWRITE)
        // The condition is never true, so this just pumps the looper for about a second, giving a
        // restore time to act.
        runUntil(1000) { false }

        assertEquals(emptyList<RefreshEvent>(), refreshes)
        // Both seeded diaries remain, which shows the tables were not emptied.
        assertEquals(setOf(1L, 2L), diaries().keys)
    }
}
