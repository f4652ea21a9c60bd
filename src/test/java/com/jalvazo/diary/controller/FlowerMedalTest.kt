/*
 * Simulates saving three days of diary entries and checks the flower medal flow that follows. Each
 * entry is inserted through the DAO, and an edit_success event is posted as the editor would after
 * a save. settle() gives the medal check time to run. Only the third day raises the unlock dialog
 * on the current activity. The medal wall opened afterwards shows progress hints for each cell.
 */
package com.jalvazo.diary.controller

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.FlowerMedalActivity
import com.jalvazo.mooda.data.EditSuccessEvent
import com.miroto.mumulibrary.bus.LiveEventBus
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Saving diary entries unlocks a flower medal: the unlock dialog shows and the wall lights it up. */
@RunWith(RobolectricTestRunner::class)
// A screen that fits the whole wall.
@Config(qualifiers = "w1000dp-h2000dp")
class FlowerMedalTest {
    /**
     * Thirty rounds of 50 ms looper time plus 10 ms real sleep let the background medal check
     * finish and post its dialog.
     */
    private fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    /**
     * Returns null when the view is absent, which is how "no dialog yet" is detected.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun thirdDayOfDiariesUnlocksTheCosmosMedal() {
        val editor = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dao = BaseDBManager.getInstance().daoSession.moodaDiaryDao
        for (day in 1..3) {
            // The date-shaped ids 20240101 to 20240103 make three consecutive days.
            val diary = MoodaDiary().apply { id = 20240100L + day; content = "<p>day $day</p>" }
            dao.insertOrReplace(diary)
            // As the diary editor does after saving an entry.
            LiveEventBus.get().with("edit_success", EditSuccessEvent::class.java).post(EditSuccessEvent(diary))
            settle()
            if (day < 3) assertNull(editor.window.decorView.text(R.id.tv_flower_unlock_title))
        }
        // The unlock dialog's views are looked up through the host activity's decor view.
        val dialog = editor.window.decorView
        assertEquals("新花章已解锁", dialog.text(R.id.tv_flower_unlock_title))
        assertEquals("第二章 格桑花", dialog.text(R.id.tv_flower_unlock_name))

        val wall = Robolectric.buildActivity(FlowerMedalActivity::class.java).setup().get()
        settle()
        val cells = wall.findViewById<RecyclerView>(R.id.rv_flower_medal)
        fun hint(position: Int) = cells.findViewHolderForAdapterPosition(position)!!.itemView.text(R.id.tv_flower_medal_hint)
        // Cell 1 has just been unlocked and shows its plain goal. The locked cells append their
        // progress, 0 of 3 habit days and 3 of 10 diary days.
        assertEquals("坚持心情记录3天", hint(1))
        assertEquals("单个习惯坚持3天 0/3", hint(0))
        assertEquals("坚持心情记录10天 3/10", hint(2))
    }
}
