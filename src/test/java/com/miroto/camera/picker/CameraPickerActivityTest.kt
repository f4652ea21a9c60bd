/*
 * Drives the picker activity, built by CameraPickerContract.buildIntent, over two images in the
 * fake media store. The test clicks both unlabelled tiles, waiting after each click for the count
 * of such tiles to drop. It then presses the 开始拼图 button and reads the result through
 * getResultMediaItems. It expects two image items, each copied into editing_images.
 */
package com.miroto.camera.picker

import android.Manifest
import android.app.Activity
import android.graphics.Color
import com.miroto.camera.FakeMediaProvider
import com.miroto.camera.click
import com.miroto.camera.isLabelled
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
import androidx.compose.ui.semantics.SemanticsActions
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraPickerActivityTest {
    @Test
    fun picksTwoImagesFromTheMediaStoreAndReturnsThem() {
        val context = RuntimeEnvironment.getApplication()
        // Granted before the activity is built, so the permission is already held when setup runs.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        FakeMediaProvider.install()
        FakeMediaProvider.addImage(context, "a.jpg", 80, 60, Color.RED)
        FakeMediaProvider.addImage(context, "b.jpg", 60, 80, Color.GREEN)

        // maxSelection of 2 allows both images to be picked.
        val intent = CameraPickerContract.buildIntent(context, maxSelection = 2)
        val activity = Robolectric.buildActivity(CameraPickerActivity::class.java, intent).setup().get()

        // Grid tiles are the clickable nodes that carry no label of their own.
        fun unselectedTiles() = activity.semanticsNodes().filter { node ->
            node.config.contains(SemanticsActions.OnClick) &&
                node.config.none { it.key.name == "ContentDescription" || it.key.name == "Text" }
        }
        // Selection is read from this count: a tile leaves the list once it carries a description
        // or text, so the sequence 2, 1, 0 shows that each click took effect.
        activity.waitUntil { unselectedTiles().size == 2 }
        unselectedTiles().first().click()
        activity.waitUntil { unselectedTiles().size == 1 }
        unselectedTiles().first().click()
        activity.waitUntil { unselectedTiles().isEmpty() }
        // Clicked only after both tiles are selected.
        activity.semanticsNodes().first { it.isLabelled("开始拼图") }.click()
        activity.waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The items are read back from the result intent.
        val items = CameraPickerContract.getResultMediaItems(shadowOf(activity).resultIntent)
        assertEquals(2, items.size)
        val editingDir = File(context.filesDir, "editing_images")
        items.forEach { item ->
            assertTrue(item.isImage)
            // Each item's URI is a file URI into editing_images under filesDir, and the copy must
            // be non-empty.
            val copy = File(item.uri.path!!)
            assertEquals(editingDir, copy.parentFile)
            assertTrue(copy.length() > 0L)
        }
    }
}
