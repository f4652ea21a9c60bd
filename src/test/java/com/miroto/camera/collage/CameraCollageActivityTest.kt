/*
 * Opens the collage activity on two images from the fake media store and saves. It checks that the
 * result is a finished JPEG row in the image collection, sized by the first ratio preset.
 */
package com.miroto.camera.collage

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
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
class CameraCollageActivityTest {
    @Test
    fun savingACollageOfTwoImagesWritesAJpeg() {
        val context = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install()
        val images = arrayOf(
            FakeMediaProvider.addImage(context, "a.jpg", 80, 60, Color.RED),
            FakeMediaProvider.addImage(context, "b.jpg", 60, 80, Color.GREEN),
        )
        // Uri is Parcelable, so the array travels as a Parcelable array extra.
        val intent = CameraCollageIntent.createIntent(context).putExtra(CameraCollageIntent.EXTRA_IMAGE_URIS, images)
        val activity = Robolectric.buildActivity(CameraCollageActivity::class.java, intent).setup().get()

        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("保存") } }
        activity.semanticsNodes().first { it.isLabelled("保存") }.click()
        activity.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The collage is inserted after the two inputs, so it is the last row.
        val saved = FakeMediaProvider.rows.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.collection)
        // IS_PENDING is read from the row's values, which only insert and update fill, so a 0 here
        // means the activity stored 0 for it.
        assertEquals(0, saved.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        // A bounds-only decode reads just the header: no bitmap is returned, but the size and MIME
        // type are filled in.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.file.absolutePath, bounds)
        // The first ratio preset is 3:4 on a 1440-pixel-wide canvas.
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(1440, bounds.outWidth)
        // 3:4 at 1440 pixels wide gives 1440 * 4 / 3 = 1920.
        assertEquals(1920, bounds.outHeight)
    }
}
