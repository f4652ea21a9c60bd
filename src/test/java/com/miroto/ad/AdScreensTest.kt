/*
 * Runs the ad screens and VideoAdManager calls of com.miroto.ad under Robolectric, moving
 * main-looper time by hand to reach load, show, countdown and close. setUp() initialises AdManager
 * and sets the ecpm listener, so each reported show adds its position to reported, while the
 * callback records the order of show, reward, close and error events. Full-screen and reward ads
 * start AdVideoActivity. openVideo() builds that activity from the app's last started intent, and
 * the test then closes it, skips it or backs out of it.
 */
package com.miroto.ad

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.bytedance.sdk.openadsdk.AdVideoActivity
import com.miroto.ad.adpool.AdPoolCache
import com.miroto.ad.views.VideoAdManager
import com.miroto.ad.views.ad.BannerAdScreen
import com.miroto.ad.views.ad.DrawAdScreen
import com.miroto.ad.views.ad.FeedAdScreen
import com.miroto.ad.views.ad.SplashAdScreen2
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ad screens of com.miroto.ad on the ad SDK stand-in, started as the app starts them. */
@RunWith(RobolectricTestRunner::class)
class AdScreensTest {
    private lateinit var activity: ComponentActivity
    /**
     * Positions passed to the ecpm listener, one per reported show.
     */
    private val reported = mutableListOf<Int>()
    /**
     * Callback events in the order they fire, such as shown, rewarded:true, closed:true.
     */
    private val events = mutableListOf<String>()

    private val callback = object : VideoAdManager.AdCallback {
        override fun onLoadStart() {}
        override fun onLoadFinished() {}
        override fun onAdClosed(rewarded: Boolean) { events += "closed:$rewarded" }
        override fun onRewardVerified(success: Boolean) { events += "rewarded:$success" }
        override fun onEcpmReported(ecpm: String) { events += "shown" }
        override fun onError(code: Int, message: String?) { events += "error:$code" }
    }

    @Before
    fun setUp() {
        AdManager.initialize(RuntimeEnvironment.getApplication())
        AdSdk.setEcpmListener { position, _, _, _ -> reported += position }
        // Runs the tasks that initialize posted, before any screen is built.
        idle(0)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    /**
     * Moves the main looper's clock by ms and runs what falls due in that span; 0 runs only what
     * is already due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Opens the video screen the SDK started and hands it back with the app's start intent. */
    private fun openVideo() = Robolectric.buildActivity(
        AdVideoActivity::class.java,
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    ).setup()

    @Test
    fun splashAdShowsAndItsCountdownEndsTheScreen() {
        var shown = false
        var finished = false
        // Splash at position 7; onShow and onFinish only flip the flags.
        activity.setContent { SplashAdScreen2(position = 7, onShow = { shown = true }, onFinish = { finished = true }) }
        // By 500 ms the splash is shown and reported once, for position 7, but its countdown is
        // still running.
        idle(500)
        assertTrue(shown)
        assertEquals(listOf(7), reported)
        assertFalse(finished)
        // 4000 ms more ends the countdown, which calls onFinish.
        idle(4000)
        assertTrue(finished)
    }

    @Test
    fun rewardAdWatchedToTheEndRewardsTheCaller() {
        VideoAdManager.loadRewardAd(activity, 3, "backup", callback)
        // 100 ms lets the load finish and the SDK start the video screen.
        idle(100)
        val video = openVideo()
        // 6000 ms of play before Close is pressed counts as watching to the end.
        idle(6000)
        video.get().window.decorView.find("Close")!!.performClick()
        video.pause().stop().destroy()
        // Watched to the end, the reward is verified before the close, and the close also reports
        // rewarded as true.
        assertEquals(listOf("shown", "rewarded:true", "closed:true"), events)
        assertEquals(listOf(3), reported)
    }

    @Test
    fun skippedRewardAdGivesNoReward() {
        VideoAdManager.loadRewardAd(activity, 3, "backup", callback)
        idle(100)
        val video = openVideo()
        // Skip at 1500 ms ends the video early, so the reward check fails and the close reports
        // false.
        idle(1500)
        video.get().window.decorView.find("Skip")!!.performClick()
        video.pause().stop().destroy()
        assertEquals(listOf("shown", "rewarded:false", "closed:false"), events)
    }

    @Test
    fun preloadedFullScreenAdIsTakenFromThePool() {
        // Preloading fills the pool for position 5 once the 100 ms load has run.
        AdPoolCache.preload(activity, 5)
        idle(100)
        assertTrue(AdPoolCache.hasFullScreenAd(5))
        VideoAdManager.showFullScreenAd(activity, 5, "loop", callback)
        // Showing the ad takes it out of the pool, so position 5 has none left.
        assertFalse(AdPoolCache.hasFullScreenAd(5))
        val video = openVideo()
        // Backing out closes the ad with no reward event.
        video.get().onBackPressed()
        video.pause().stop().destroy()
        assertEquals(listOf("shown", "closed:false"), events)
    }

    @Test
    fun nativeFeedAdIsBoundAndShown() {
        var shown = false
        activity.setContent { FeedAdScreen(position = 4, onAdShown = { shown = true }) }
        idle(500)
        // The bound feed ad puts a Sponsored label in the view tree.
        assertNotNull(activity.window.decorView.find("Sponsored"))
        assertTrue(shown)
    }

    @Test
    fun bannerAdIsShownAndReported() {
        var shown = false
        activity.setContent { BannerAdScreen(position = 6, onAdShown = { shown = true }) }
        idle(500)
        assertTrue(shown)
        assertEquals(listOf(6), reported)
    }

    @Test
    fun drawAdRendersIntoTheScreen() {
        var rendered = false
        var shown = false
        // The draw ad at position 8 reports that it rendered, that it was shown, and its position
        // to the ecpm listener.
        activity.setContent {
            DrawAdScreen(8, false, onSuccessCallback = { rendered = true }, onShowCallback = { shown = true })
        }
        idle(500)
        assertTrue(rendered)
        assertTrue(shown)
        assertEquals(listOf(8), reported)
    }
}
