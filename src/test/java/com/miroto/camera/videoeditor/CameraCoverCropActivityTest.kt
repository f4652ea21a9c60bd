/*
 * Opens the cover crop activity on a 200x100 image with a requested 60x80 output and confirms with
 * the 确定 button. It then checks the result file's header: WebP at exactly the requested size, even
 * though the source has a different aspect ratio.
 */
package com.miroto.camera.videoeditor

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Size
import com.miroto.camera.FakeMediaProvider
import com.miroto.camera.click
import com.miroto.camera.isLabelled
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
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
class CameraCoverCropActivityTest {
    @Test
    fun confirmingCropsTheCoverToTheRequestedSize() {
        val context = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install()
        val cover = FakeMediaProvider.addImage(context, "cover.jpg", 200, 100, Color.CYAN)
        // The requested Size fixes the output pixels, independent of the 2:1 source.
        val intent = createIntent(context, cover, Size(60, 80))
        val activity = Robolectric.buildActivity(CameraCoverCropActivity::class.java, intent).setup().get()

        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("确定") } }
        activity.semanticsNodes().first { it.isLabelled("确定") }.click()
        activity.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // A bounds-only decode: only the header is read, which fills the MIME type and size.
        BitmapFactory.decodeFile(shadowOf(activity).resultIntent.data!!.path, bounds)
        // The result is WebP even though the source was stored as JPEG.
        assertEquals("image/webp", bounds.outMimeType)
        assertEquals(60, bounds.outWidth)
        assertEquals(80, bounds.outHeight)
    }
}
