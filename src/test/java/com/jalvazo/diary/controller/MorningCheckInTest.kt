/*
 * Tests MorningCheckInController's automatic check-in and make-up rules against a cleared
 * database. setUp empties the config, check-in, growth profile and growth event tables, so nut
 * totals and streaks start from zero. The window is saved as minutes of the day through
 * MorningConfigHelper before each scenario. An automatic check-in must open the share card at most
 * once a day. A make-up must stay within past dates and the window, and must be paid for in nuts
 * unless it only changes an existing day.
 */
package com.jalvazo.diary.controller

import android.app.Activity
import android.widget.TextView
import com.jalvazo.db.BaseDBManager
import com.jalvazo.db.entity.GrowthProfile
import com.jalvazo.diary.R
import com.jalvazo.diary.activity.MorningShareActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MorningCheckInTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val session = BaseDBManager.getInstance().daoSession
        listOf(session.morningConfigDao, session.morningCheckInDao, session.growthProfileDao, session.growthEventDao).forEach { it.deleteAll() }
    }

    /**
     * Formats today plus offset days as yyyy-MM-dd, the date form the controller takes and shows.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    @Test
    fun autoCheckInOpensTheShareCardOncePerDay() {
        // A window of the whole day, so that the test's clock is always inside it.
        MorningConfigHelper.saveConfig(0, 23 * 60 + 59, autoCheckIn = true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        MorningCheckInController.showAutoCheckInShare(host)
        // The share card is built from the intent that the auto check-in started.
        val share = Robolectric.buildActivity(MorningShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(day(0), share.findViewById<TextView>(R.id.tv_date).text)
        assertEquals("连续早起1天", share.findViewById<TextView>(R.id.tv_continuity_days).text)
        assertEquals("成长值 +1  坚果 +1", share.findViewById<TextView>(R.id.tv_tip).text)
        // A second call on the same day starts nothing, and one nut stays the total.
        MorningCheckInController.showAutoCheckInShare(host)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, MorningCheckInController.currentNut())
    }

    @Test
    fun makeUpCheckInCostsNutsAndKeepsToItsDatesAndWindow() {
        // Window from 240 (04:00) to 600 (10:00).
        MorningConfigHelper.saveConfig(4 * 60, 10 * 60, autoCheckIn = false)
        // The default cost is 5 nuts; with none there is no make-up.
        assertNull(MorningCheckInController.makeUpCheckIn(day(-1), 7 * 60))
        // A profile with 6 nuts, enough for exactly one make-up at 5.
        BaseDBManager.getInstance().daoSession.growthProfileDao.insert(GrowthProfile().apply {
            profileKey = "default"; totalNut = 6; level = 1; levelName = "Lv.1"; createdAt = ""
        })
        // A future date is refused.
        assertNull(MorningCheckInController.makeUpCheckIn(day(1), 7 * 60))
        // 660 lies past the window's end of 600, so it is refused.
        assertNull(MorningCheckInController.makeUpCheckIn(day(-1), 11 * 60))
        // 420 (07:00) is inside the window; 6 - 5 leaves 1 nut.
        val madeUp = MorningCheckInController.makeUpCheckIn(day(-2), 7 * 60)!!
        assertEquals(-5, madeUp.rewardNut)
        assertEquals(1, MorningCheckInController.currentNut())
        // Not enough left for another day, but the made-up day's time can still be changed free.
        assertNull(MorningCheckInController.makeUpCheckIn(day(-3), 7 * 60))
        // An existing make-up day is updated in place: 360 minutes becomes 06:00 at no cost.
        val edited = MorningCheckInController.makeUpCheckIn(day(-2), 6 * 60)!!
        assertTrue(edited.isUpdate)
        assertEquals("06:00", edited.checkInTime)
        assertEquals(360, MorningCheckInController.getCheckInMinute(day(-2)))
        assertEquals(1, MorningCheckInController.currentNut())
        // A make-up the day after a check-in continues its streak.
        BaseDBManager.getInstance().daoSession.growthProfileDao.loadAll().single().let {
            it.totalNut = 5
            BaseDBManager.getInstance().daoSession.growthProfileDao.update(it)
        }
        assertNotNull(MorningCheckInController.makeUpCheckIn(day(-1), 7 * 60))
        // Day -1 follows the made-up day -2, so the largest stored streak is 2.
        assertEquals(2, BaseDBManager.getInstance().daoSession.morningCheckInDao.loadAll().maxOf { it.continuityDaysSnapshot })
    }
}
