/*
 * Checks BreathingRecordActivity's list against records written through DataRepository. The tests
 * cover grouping under day titles with the newest day and session first, and the text of each row.
 * They also check that a delete undone from the snackbar leaves the record for a freshly built
 * screen. Each build is followed by idling the main looper, so the adapter is filled before rows
 * are read.
 */
package com.jalvazo.diary.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.BreathingRecord
import com.jalvazo.time.R
import com.jalvazo.time.db.DataRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BreathingRecordActivityTest {

    @Test
    fun sessionsListUnderTheirDaysNewestFirst() {
        // Starts from an empty table, so the counts below see only these three sessions.
        BaseDBManager.getInstance().daoSession.breathingRecordDao.deleteAll()
        fun session(date: String, start: String, pattern: String, seconds: Int) = DataRepository.getInstance().insertBreathingRecord(
            BreathingRecord(null, pattern, 0, "$date $start", "$date $start", date, seconds, 4)
        ).also { Thread.sleep(2) }
        session("2024年03月01日", "08:00", "放松", 90)
        session("2024年03月02日", "07:00", "默认", 45)
        session("2024年03月02日", "21:00", "睡眠", 120)

        val screen = Robolectric.buildActivity(BreathingRecordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.rv_todo_record)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        // A day title, then that day's sessions, latest first; the pinned title shows the first day.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("02", screen.findViewById<TextView>(R.id.tv_day).text)
        assertEquals("睡眠 · 4轮", row(1).findViewById<TextView>(R.id.tv_todo_content).text)
        // 120 seconds are shown as 2 minutes and 0 seconds.
        assertEquals("2分0秒", row(1).findViewById<TextView>(R.id.tv_execute_time).text)
        assertEquals("默认 · 4轮", row(2).findViewById<TextView>(R.id.tv_todo_content).text)
        assertEquals("放松 · 4轮", row(4).findViewById<TextView>(R.id.tv_todo_content).text)
    }

    @Test
    fun anUndoneDeleteIsStillThereAfterReopening() {
        DataRepository.getInstance().insertBreathingRecord(BreathingRecord(null, "放松", 0, "2024年03月01日 08:00", "2024年03月01日 08:00", "2024年03月01日", 90, 4))
        val screen = Robolectric.buildActivity(BreathingRecordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 is the only session, just under its day title at 0.
        screen.findViewById<RecyclerView>(R.id.rv_todo_record).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The snackbar's action is the undo; a second screen is then built to read what the
        // database kept.
        screen.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()

        val again = Robolectric.buildActivity(BreathingRecordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The day's title and the session.
        assertEquals(2, again.findViewById<RecyclerView>(R.id.rv_todo_record).adapter!!.itemCount)
    }
}
