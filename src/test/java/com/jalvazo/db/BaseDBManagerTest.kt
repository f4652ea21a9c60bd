/*
 * Robolectric tests of the database. One writes and reads a habit through the singleton manager's
 * DAO session, then checks the open database's version, file name and sync columns. The other
 * writes a version 16 database by hand and opens it with MCDevOpenHelper, so the upgrade runs over
 * existing rows.
 */
package com.jalvazo.db

import android.database.sqlite.SQLiteDatabase
import com.jalvazo.db.entity.DaoMaster
import com.jalvazo.db.entity.Habit
import com.jalvazo.db.entity.MoodaDiaryDao
import com.jalvazo.db.entity.ReminderDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseDBManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun habitIsWrittenAndReadBackInMyTimeDb() {
        val manager = BaseDBManager.getInstance()
        val dao = manager.daoSession.habitDao
        val id = dao.insert(Habit().apply { title = "跑步"; groupId = 3; repeatRule = "{}"; checkInCount = 2; status = 0 })
        // Clears the DAO's identity cache, so load builds a new entity from the stored row instead
        // of returning the inserted object.
        dao.detachAll()
        val back = dao.load(id)
        assertEquals("跑步", back.title)
        assertEquals(3L, back.groupId)
        assertEquals(2, back.checkInCount)
        val db = manager.sqLiteDatabase
        assertEquals(DaoMaster.SCHEMA_VERSION, db.version)
        assertTrue(db.path.endsWith(BaseDBManager.DB_NAME))
        // onOpen's repair gives tables that DAOs create without them their backup sync columns.
        manager.daoSession.database.rawQuery("SELECT opType, rowVersion FROM ${ReminderDao.TABLENAME}", null).close()
    }

    @Test
    fun version16DatabaseIsUpgradedKeepingItsRows() {
        // Written at the same path the helper opens. mkdirs creates the databases folder, and use
        // closes this connection before the helper opens the file.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(BaseDBManager.DB_NAME).apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE mood (id INTEGER PRIMARY KEY NOT NULL, groupId INTEGER NOT NULL, title TEXT, note TEXT, remark TEXT, iconPath TEXT, isCustom INTEGER NOT NULL, orderNum INTEGER NOT NULL, isDelete INTEGER NOT NULL, isUpload INTEGER NOT NULL)")
            it.execSQL("INSERT INTO mood VALUES (4, 1, '开心', '', '', 'happy', 0, 2, 0, 0)")
            it.execSQL("CREATE TABLE diary (id INTEGER PRIMARY KEY NOT NULL, moodid INTEGER NOT NULL, content TEXT, createdAt TEXT, isDeleted INTEGER NOT NULL)")
            it.execSQL("INSERT INTO diary VALUES (20240101, 4, '<p>hi</p>', '2024-01-01', 0)")
            // Sets the file's user_version, which decides the version the upgrade starts from.
            it.version = 16
        }

        val db = MCDevOpenHelper(app, BaseDBManager.DB_NAME).writableDb
        val session = DaoMaster(db).newSession()
        val mood = session.moodDao.load(4)
        assertEquals("开心", mood.title)
        assertTrue(mood.isSticker)
        val diary = session.moodaDiaryDao.load(20240101)
        assertEquals("<p>hi</p>", diary.content)
        // The hand-made diary table had no weather column, so -1 is the value the upgrade gives
        // it.
        assertEquals(-1, diary.weather)
        assertEquals(0, session.periodRecordDao.count())
        // In LIKE the underscore matches any one character, so this counts tables whose name ends
        // in TEMP after at least one character; none may be left.
        db.rawQuery("SELECT name FROM sqlite_master WHERE name LIKE '%_TEMP'", null).use { assertEquals(0, it.count) }
        assertEquals(1, session.moodaDiaryDao.queryBuilder().where(MoodaDiaryDao.Properties.OpType.eq(0)).count())
        db.close()
    }
}
