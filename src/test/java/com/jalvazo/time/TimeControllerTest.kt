/*
 * Checks that TimeController.init registers one receiver for the system minute tick, and that a
 * tick starts Timing2Service only once a timing id is stored in AppPreferences. Each tick goes
 * through the main looper, which idle() runs before the test looks for a started service.
 */
package com.jalvazo.time

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.prefs.AppPreferences
import com.jalvazo.time.controller.TimeController
import com.jalvazo.time.service.Timing2Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimeControllerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun initRegistersTheMinuteTickWhichStartsTheTimingServiceWhileATimingRuns() {
        TimeTestSupport.setUp()
        TimeController.init(app, FragmentActivity::class.java)
        // Only receivers that filter ACTION_TIME_TICK count, and exactly one, of
        // SystemTickReceiver, is expected.
        val receivers = shadowOf(app).registeredReceivers.filter { it.intentFilter.hasAction(Intent.ACTION_TIME_TICK) }
        assertEquals(listOf(TimeController.SystemTickReceiver::class.java), receivers.map { it.broadcastReceiver.javaClass })

        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        TimeTestSupport.idle()
        // With no timing id stored, the tick starts nothing.
        assertNull(shadowOf(app).nextStartedService)

        // Storing a timing id is what makes the next tick start the service.
        AppPreferences(app).setTimingInvestId(42L)
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        TimeTestSupport.idle()
        assertEquals(Timing2Service::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
