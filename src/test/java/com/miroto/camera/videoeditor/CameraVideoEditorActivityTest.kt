package com.miroto.camera.videoeditor

import android.net.Uri
import android.os.Looper
import com.miroto.camera.click
import com.miroto.camera.isLabelled
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
import com.miroto.camera.writeLivePhoto
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraVideoEditorActivityTest {
    /** Robolectric decodes no video: the editor opens on the live photo's clip, taken out into editing_images. */
    @Test
    fun opensALivePhotoOnItsClip() {
        val context = RuntimeEnvironment.getApplication()
        val clip = ByteArray(4000) { (it * 13 + 5).toByte() }
        val livePhoto = writeLivePhoto(File(context.cacheDir, "editor_test"), clip)
        val intent = CameraPurposeChecker.buildEditorIntent(context, listOf(Uri.fromFile(livePhoto)), isLivePhoto = true)
        // The spinner waits for a player that never gets ready here: frames only come as the clock moves.
        ShadowChoreographer.setPaused(true)
        try {
            val controller = Robolectric.buildActivity(CameraVideoEditorActivity::class.java, intent).setup()
            val activity = controller.get()

            activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("导出") } }
            val editing = File(context.filesDir, "editing_images").listFiles().orEmpty()
            assertTrue(editing.any { it.readBytes().contentEquals(clip) })

            // The format chip switches the export from a live photo to a plain video.
            activity.semanticsNodes().first { it.isLabelled("实况") }.click()
            activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("视频") } }
            controller.pause().stop().destroy()
        } finally {
            // The setting outlives the test, and so does Compose's wait for the frame it asked for.
            ShadowChoreographer.setPaused(false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
