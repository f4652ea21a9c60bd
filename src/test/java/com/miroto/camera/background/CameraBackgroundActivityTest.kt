package com.miroto.camera.background

import android.app.Activity
import android.graphics.Color
import com.miroto.camera.FakeMediaProvider
import com.miroto.camera.click
import com.miroto.camera.isLabelled
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraBackgroundActivityTest {
    @Test
    fun savingReturnsACopyOfTheCoverPicture() {
        val context = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install()
        val cover = FakeMediaProvider.addImage(context, "cover.jpg", 90, 160, Color.MAGENTA)
        val intent = createLivePhotoCoverEditorIntent(context, cover)
        val activity = Robolectric.buildActivity(CameraBackgroundActivity::class.java, intent).setup().get()

        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("保存") } }
        activity.semanticsNodes().first { it.isLabelled("保存") }.click()
        activity.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = File(shadowOf(activity).resultIntent.data!!.path!!)
        assertEquals(context.cacheDir, saved.parentFile)
        assertArrayEquals(FakeMediaProvider.rows.last().file.readBytes(), saved.readBytes())
    }
}
