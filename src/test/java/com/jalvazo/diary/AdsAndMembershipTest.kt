package com.jalvazo.diary

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.jalvazo.diary.StartHarness.runUntil
import com.jalvazo.diary.activity.LauncherActivity
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.activity.MemberPayActivity
import com.jalvazo.diary.data.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The splash ad on the start path (ads only for non-members) and the pay screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsAndMembershipTest {
    @Before
    fun setUp() {
        StartHarness.reset()
        // Ads are configured on the server (a user level), and the app has been used before.
        StartHarness.server.store.settings.add("OtherInfoSetting", JsonObject().apply { addProperty("Level", "1") })
        app.prefs.AppPreferences(StartHarness.app()).setFirstUse(false)
        // The agreement was accepted on an earlier start (CheckAgreement's stored time).
        var agreed by com.miroto.mumulibrary.extentions.SPDefault({ "click_launch_privacy" }, Long::class.javaObjectType, 0L)
        agreed = 1L
    }

    /** Starts the app; true when the splash ad was shown on the way to the main screen. */
    private fun startSawSplash(): Boolean {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var splash = false
        var next = shadowOf(StartHarness.app()).nextStartedActivity
        runUntil(20000) {
            splash = splash || launcher.findViewById<FrameLayout>(R.id.fl_container).childCount > 0
            next = next ?: shadowOf(StartHarness.app()).nextStartedActivity
            next != null
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return splash
    }

    @Test
    fun theSplashAdShowsForNonMembersAndEndsInTheMainScreenButNotForMembers() {
        assertTrue(startSawSplash())
        // As after a login: the user's info (a member's) is held when the app starts again.
        StartHarness.loginUser(vipDeadline = "2999-01-01T00:00:00")
        UserManager.getUserBaseInfo().blockingFirst()
        assertFalse(startSawSplash())
        assertTrue(UserManager.isVip())
    }

    @Test
    fun thePayScreenListsTheServersProductsAndAPurchaseEndsUnpaid() {
        val user = StartHarness.loginUser()
        val pay = Robolectric.buildActivity(MemberPayActivity::class.java).setup().get()
        val list = pay.findViewById<LinearLayout>(R.id.ll_product_list)
        assertTrue(runUntil { list.childCount == 3 })
        pay.findViewById<View>(R.id.tv_pay_now).performClick()
        val tip = pay.findViewById<TextView>(R.id.tv_pay_tip)
        assertTrue(runUntil { tip.text.isNotEmpty() })
        assertEquals("支付未完成", tip.text.toString())
        runUntil(1000) { false }
        assertFalse(UserManager.isVip())
        assertEquals(1, StartHarness.server.store.table("member_orders").size)

        // The member path: the server (from test code) records the user as paid.
        user.addProperty("IsVip", true)
        user.addProperty("VipDeadline", "2999-01-01T00:00:00")
        UserManager.getUserBaseInfo().blockingFirst()
        assertTrue(UserManager.isVip())
    }
}
