/*
 * Checks the move of diaries from the Room MoodaDb into the greenDAO store read by DBManager.
 * MigrationController.migration() copies the rows the old DAO returns, along with their mood
 * fields, and clears them from the old table. The second test puts an old diary in place before
 * launch and taps agree on the launcher. It waits for the next screen and then hosts MoodFragment
 * to check that the mood tab's adapter holds the migrated row.
 */
package com.jalvazo.mooda

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.diary.StartHarness
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.activity.LauncherActivity
import com.jalvazo.mooda.adapter.MoodAdapter
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.db.Diary
import com.jalvazo.mooda.data.db.MigrationController
import com.jalvazo.mooda.data.db.MoodaDb
import com.jalvazo.mooda.fragment.first.MoodFragment
import com.jalvazo.mooda.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    @Test
    fun oldRoomDiariesAreCopiedIntoGreenDaoAndLeaveTheOldTable() {
        val old = MoodaDb.instance!!.diary
        // One live row to copy and one row marked deleted to skip.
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
        // The copied row has been removed from the old table.
        assertTrue(old.selectAll().isEmpty())
    }

    @Test
    fun anOldDiaryShowsInTheMoodTabAfterTheAppStarts() {
        // Resets the start harness so the launcher starts from scratch.
        StartHarness.reset()
        val today = DateUtils.today()
        MoodaDb.instance!!.diary.insert(Diary().apply { id = today; moodid = 20260906; content = "<p>old</p>" })
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // A lambda, so each poll looks the button up again until the dialog has appeared.
        val agree = { launcher.window.decorView.findViewById<View>(com.jalvazo.diary.R.id.agree) }
        assertTrue(runUntil { agree() != null })
        agree().performClick()
        // Waits for the launcher to start its next screen before the tab is opened.
        assertTrue(runUntil { shadowOf(StartHarness.app()).nextStartedActivity != null })

        // HostActivity shows whichever fragment this factory returns.
        HostActivity.fragment = { MoodFragment() }
        val tab = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val cells = (tab.findViewById<RecyclerView>(R.id.recycler_view).adapter as MoodAdapter).data
        // Today's cell carries the mood id of the old row.
        assertEquals(20260906L, cells.first { it.id == today }.moodid)
    }
}
