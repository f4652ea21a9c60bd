/*
 * Drives the app from LauncherActivity as a user would, with StartHarness.reset before each test.
 * Agreeing leads to the guide on the first start and to MainActivity on the next, refusing
 * finishes the launcher, and an app lock in MoodaController.userPsd sends both the chain and a
 * return from the background to PsdActivity. A logged-in user's main screen shows the server's
 * update dialog. Robolectric does not launch started activities itself, so each test takes the
 * next started intent from the application's shadow and builds that activity by hand. runUntil
 * drives the main looper while the launcher's steps run, and tests that change the lock or server
 * settings put them back in finally blocks.
 */
package com.jalvazo.diary

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonObject
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.StartHarness.snap
import com.jalvazo.diary.activity.GuideActivity
import com.jalvazo.diary.activity.LauncherActivity
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.diary.launch.InitGlobalDataStep
import com.jalvazo.diary.mytab.config.getTabs
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.mooda.LifecyclerChecker
import com.jalvazo.mooda.activity.PsdActivity
import com.jalvazo.mooda.controller.MoodaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.jalvazo.mooda.R as MoodaR

/**
 * The app as a user starts it (README's start command): the launcher's chain, the
 * agreement, the guide on first use and the main screen with its tab bar on the next start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before
    fun setUp() {
        StartHarness.reset()
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    /**
     * The button may not exist yet when the launcher is built, so this polls for it first; if it
     * never appears, runUntil gives up after 15 seconds and the click fails on a null view.
     */
    private fun LauncherActivity.tap(id: Int) {
        runUntil { window.decorView.findViewById<View>(id) != null }
        window.decorView.findViewById<View>(id).performClick()
    }

    /**
     * Robolectric removes the intent it returns from its queue, so each call yields the next
     * started activity, or null when none is left.
     */
    private fun nextActivity() = shadowOf(StartHarness.app()).nextStartedActivity

    @Test
    fun firstStartReachesTheGuideAndTheNextTheMainScreenWithItsTabs() {
        val launcher = launch()
        snap(launcher, "1-launcher")
        launcher.tap(R.id.agree)
        var next = nextActivity()
        // The elvis keeps the first intent found, so a later poll cannot replace it with null.
        assertTrue(runUntil { next = next ?: nextActivity(); next != null })
        assertEquals(GuideActivity::class.java.name, next!!.component!!.className)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        snap(guide, "2-guide")
        guide.findViewById<View>(R.id.tv_guide).performClick()
        // Checked right after the click without polling, so the guide must start MainActivity
        // within the click itself.
        assertEquals(MainActivity::class.java.name, nextActivity()!!.component!!.className)

        launch()
        // Cleared so the wait below cannot reuse the guide's intent; on this second start the
        // chain skips the agreement and the guide.
        next = null
        assertTrue(runUntil { next = next ?: nextActivity(); next != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The condition never holds, so this just runs the looper for 2 seconds to let the main
        // screen's work settle.
        runUntil(2000) { false }
        assertNotNull(main.findViewById<View>(R.id.unified_tab_container))
        assertEquals(listOf("mood", "record", "mine"), getTabs().map { it.key })
        snap(main, "3-main", getTabs().first().label)
    }

    @Test
    fun decliningTheAgreementClosesTheLauncher() {
        val launcher = launch()
        launcher.tap(R.id.refuse)
        runUntil(1000) { false }
        assertTrue(launcher.isFinishing)
        // Finishing without queueing any intent shows that the refusal ends the chain.
        assertNull(nextActivity())
    }

    @Test
    fun aSetAppLockStopsTheChainAtTheLockScreen() {
        // A non-empty userPsd counts as a set lock; the finally block restores the empty value.
        MoodaController.userPsd = "1234"
        try {
            launch().tap(R.id.agree)
            var next = nextActivity()
            assertTrue(runUntil { next = next ?: nextActivity(); next != null })
            assertEquals(PsdActivity::class.java.name, next!!.component!!.className)
            runUntil(3000) { false }
            // Three more seconds pass with nothing else started, so the chain waits at the lock
            // screen.
            assertNull(nextActivity())
        } finally {
            MoodaController.userPsd = ""
        }
    }

    @Test
    fun theAppLockComesBackFromTheBackgroundAndBackDoesNotPassIt() {
        MoodaController.userPsd = "1234"
        // The checker is registered on the application and unregistered in finally, so activities
        // in later tests are not watched.
        val checker = LifecyclerChecker().apply { register(StartHarness.app()) }
        try {
            // Calling onStop with the process owner plays the app going to the background.
            checker.onStop(ProcessLifecycleOwner.get())
            // Setting up a plain Activity plays the app coming back, which queues PsdActivity.
            val screen = Robolectric.buildActivity(Activity::class.java).setup()
            assertEquals(PsdActivity::class.java.name, nextActivity()?.component?.className)
            // Back on the lock screen returns to the app, which asks again.
            screen.pause().resume()
            assertEquals(PsdActivity::class.java.name, nextActivity()?.component?.className)
            val lock = Robolectric.buildActivity(PsdActivity::class.java).setup().get()
            // These four keys enter the lock value set above, and the following runUntil lets the
            // check finish.
            listOf(MoodaR.id.psd_key_1, MoodaR.id.psd_key_2, MoodaR.id.psd_key_3, MoodaR.id.psd_key_4)
                .forEach { lock.findViewById<View>(it).performClick() }
            runUntil(500) { false }
            screen.pause().resume()
            // Once unlocked, coming back again queues nothing.
            assertNull(nextActivity())
        } finally {
            checker.unregister(StartHarness.app())
            MoodaController.userPsd = ""
        }
    }

    @Test
    fun theMainScreenOffersTheServersUpdateToALoggedInUser() {
        val server = StartHarness.server
        val settingBefore = UserManager.getAppSetting()
        // Both values are kept so the finally block can restore them; upGradeBefore is null if no
        // entry was set.
        val upGradeBefore = server.store.settings.get("UpGrade")
        server.store.settings.add("UpGrade", JsonObject().apply {
            addProperty("IsUpGrade", true)
            addProperty("IsForceUpGrade", false)
            addProperty("DownloadLink", server.url() + "/apk/diary.apk")
            addProperty("NewVersionNo", 2)
            addProperty("NewVersionDesc", "修复了一些问题")
        })
        try {
            StartHarness.loginUser()
            val vm = StartHarness.app().getGlobalViewModel()
            vm.awaitInitialData {}
            // Waits for the global view model's base info so the main screen starts with the
            // logged-in user's data loaded.
            assertTrue(runUntil { vm.baseInfo.value != null })
            // Reset so the main screen's start does not take the settings, which now hold the
            // UpGrade entry, as already fetched.
            InitGlobalDataStep.settingsFetched = false
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // The dialog appears after the main screen's setup, so this polls for it.
            assertTrue(runUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("修复了一些问题", dialog.findViewById<TextView>(R.id.content).text.toString())
            // IsForceUpGrade is false; tapping enter swaps the button row for the progress view,
            // as the two checks below show.
            dialog.findViewById<View>(R.id.enter).performClick()
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_layout).visibility)
            assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.time_reward_progress).visibility)
        } finally {
            server.store.settings.add("UpGrade", upGradeBefore)
            UserManager.updateAppSetting(settingBefore)
        }
    }
}
