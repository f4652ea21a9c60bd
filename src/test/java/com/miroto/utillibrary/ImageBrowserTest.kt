/*
 * Drives ImageBrowser's builder from a host activity and checks the activity it starts. The intent
 * must name ImageBrowserActivity, which then holds every image in its pager, opens on the chosen
 * position and passes that image's URL to the supplied engine.
 */
package com.miroto.utillibrary

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.miroto.utillibrary.browser.ImageBrowser
import com.miroto.utillibrary.browser.ImageBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageBrowserTest {
    @Test
    fun showOpensBrowserOnChosenImage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val loaded = mutableListOf<String>()
        ImageBrowser.create(host)
            .setImageList(arrayListOf("/img/a.png", "/img/b.png", "/img/c.png"))
            .setPosition(1)
            .setImageEngine { _, url, _ -> loaded.add(url) }
            .show(null)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImageBrowserActivity::class.java.name, intent.component?.className)
        // Robolectric does not launch started activities, so the browser is built by hand from the
        // captured intent. Idling the main looper then runs work posted to the main thread before
        // the views are checked.
        val browser = Robolectric.buildActivity(ImageBrowserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = browser.findViewById<ViewPager>(R.id.viewPagerBrowser)
        assertEquals(3, pager.adapter?.count)
        assertEquals(1, pager.currentItem)
        // Position 1 of three images shows as 2/3, so the indicator counts from one.
        assertEquals("2/3", browser.findViewById<TextView>(R.id.numberIndicator).text.toString())
        assert(loaded.contains("/img/b.png"))
    }
}
