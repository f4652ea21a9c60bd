/*
 * Drives the cover editor activity, opened through createLivePhotoCoverEditorIntent, on an image
 * in the fake media store. The first test saves with no filter and expects a byte-identical copy
 * in the cache directory. The second picks the filter labelled A03 and waits for the preview's
 * colour filter. It then checks the saved centre pixel against the expected blend and confirms
 * that the EXIF orientation is kept.
 */
package com.miroto.camera.background

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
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

        // The label appears only after the activity has loaded and been laid out, which waitUntil
        // drives.
        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("保存") } }
        activity.semanticsNodes().first { it.isLabelled("保存") }.click()
        activity.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent carries a file URI, so its path is the saved copy.
        val saved = File(shadowOf(activity).resultIntent.data!!.path!!)
        assertEquals(context.cacheDir, saved.parentFile)
        // The cover is the only row, so rows.last() is its stored JPEG; equal bytes show the copy
        // was not re-encoded.
        assertArrayEquals(FakeMediaProvider.rows.last().file.readBytes(), saved.readBytes())
    }

    @Test
    fun aChosenFilterTintsThePreviewAndTheSavedCopy() {
        val context = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install()
        val cover = FakeMediaProvider.addImage(context, "cover.jpg", 90, 160, Color.MAGENTA)
        // Orientation 6 is written into the stored file after insertion and before the activity
        // opens.
        ExifInterface(FakeMediaProvider.rows.last().file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6") }.saveAttributes()
        val activity = Robolectric.buildActivity(CameraBackgroundActivity::class.java, createLivePhotoCoverEditorIntent(context, cover)).setup().get()
        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("A03") } }
        activity.semanticsNodes().first { it.isLabelled("A03") }.click()

        // A03's tint at the slider's first 72%.
        val tint = Color.argb(184, 0xDD, 0xF4, 0xFF)
        // Collects every ImageView under this view, depth first.
        fun View.imageViews(): List<ImageView> = listOfNotNull(this as? ImageView) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).imageViews() } } ?: emptyList())
        // PorterDuffColorFilter compares by colour and mode, so this matches only a preview that
        // carries exactly the A03 tint.
        activity.waitUntil { activity.window.decorView.imageViews().any { it.colorFilter == PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP) } }

        activity.semanticsNodes().first { it.isLabelled("保存") }.click()
        activity.waitUntil { activity.isFinishing }
        // (45, 80) is the centre of the 90x160 cover.
        val source = BitmapFactory.decodeFile(FakeMediaProvider.rows.last().file.path).getPixel(45, 80)
        val saved = BitmapFactory.decodeFile(shadowOf(activity).resultIntent.data!!.path!!).getPixel(45, 80)
        for (shift in listOf(16, 8, 0)) {
            // Alpha blend per channel, with weights 184 and 71 that sum to 255. For a pure magenta
            // source, the red channel gives (221*184 + 255*71) / 255 = 230.
            val expected = ((tint shr shift and 0xFF) * 184 + (source shr shift and 0xFF) * 71) / 255
            // JPEG encoding shifts channel values slightly, hence the tolerance of 3.
            assertEquals(expected.toDouble(), (saved shr shift and 0xFF).toDouble(), 3.0)
        }
        // The copy keeps the cover's orientation, as the preview shows it.
        assertEquals("6", ExifInterface(shadowOf(activity).resultIntent.data!!.path!!).getAttribute(ExifInterface.TAG_ORIENTATION))
    }
}
