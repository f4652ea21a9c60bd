package com.jalvazo.mooda

import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.db.Diary
import com.jalvazo.mooda.data.db.MigrationController
import com.jalvazo.mooda.data.db.MoodaDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Test
    fun oldRoomDiariesAreCopiedIntoGreenDaoAndLeaveTheOldTable() {
        val old = MoodaDb.instance!!.diary
        old.insert(
            Diary().apply { id = 20190502; moodid = 12; moodTitle = "白眼"; content = "<p>old</p>"; isHoliday = true },
            Diary().apply { id = 20190503; moodid = 11; content = "<p>gone</p>"; isDeleted = true }
        )

        MigrationController.migration()

        val copied = DBManager.getInstance().select(20190502)!!
        assertEquals(12L, copied.moodid)
        assertEquals("白眼", copied.moodTitle)
        assertEquals("<p>old</p>", copied.content)
        assertTrue(copied.isHoliday())
        // Deleted rows are not read, so they are neither copied nor removed.
        assertEquals(null, DBManager.getInstance().select(20190503))
        assertTrue(old.selectAll().isEmpty())
    }
}
