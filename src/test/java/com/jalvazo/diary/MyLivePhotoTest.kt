/*
 * Builds a live photo and checks that MyLivePhotoActivity shows it. The test fills a fake media
 * store with a green still and a second image, then writes a red cover PNG and a clip into the
 * cache. LivePhotoConverter turns the clip and the last image added into a live photo. With media
 * read permissions granted, the activity is built, and the test waits for the album label and for
 * a LivePhotoPlayerView tagged with the live image's value. players() walks the decor view tree to
 * find those players.
 */
package com.jalvazo.diary

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.jalvazo.diary.activity.MyLivePhotoActivity
import com.miroto.camera.FakeMediaProvider
import com.miroto.camera.isLabelled
import com.miroto.camera.livephoto.LivePhotoConversionRequest
import com.miroto.camera.livephoto.LivePhotoConverter
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import com.miroto.camera.semanticsNodes
import com.miroto.camera.waitUntil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The user's live photos, from the album, each shown in the camera's live photo player. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyLivePhotoTest {
    /**
     * Depth-first walk in child order: a player is returned without looking inside it, a group
     * contributes its children's players, and any other view contributes nothing.
     */
    private fun View.players(): List<LivePhotoPlayerView> = when (this) {
        is LivePhotoPlayerView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).players() }
        else -> emptyList()
    }

    @Test
    fun theAlbumTabListsALivePhotoTheConverterWrote() {
        val context = RuntimeEnvironment.getApplication()
        FakeMediaProvider.install()
        FakeMediaProvider.addImage(context, "still.jpg", 64, 48, Color.GREEN)
        // The value returned here is matched later, through its toString, against a player's tag;
        // this image is also the store's last row, which the conversion below uses.
        val photo = FakeMediaProvider.addImage(context, "live.jpg", 64, 48)
        val dir = File(context.cacheDir, "my_live").apply { mkdirs() }
        val cover = File(dir, "cover.png")
        cover.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The clip's content is 5000 generated bytes.
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(5000) { (it * 31 + 7).toByte() }) }
        // runBlocking holds the test thread until the conversion has finished, so the activity
        // started below already finds the converted image.
        runBlocking {
            LivePhotoConverter.convert(
                LivePhotoConversionRequest(video, FakeMediaProvider.rows.last().file, coverImage = cover, manufacturerName = "Xiaomi")
            )
        }
        // Granted before the activity is built, so its setup already runs with both read
        // permissions.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)

        val activity = Robolectric.buildActivity(MyLivePhotoActivity::class.java).setup().get()
        // The first wait needs the label counting one entry, even though the green still is in the
        // store too; only then does the second wait look for the tagged player.
        activity.waitUntil { activity.semanticsNodes().any { it.isLabelled("相册 1") } }
        activity.waitUntil { activity.window.decorView.players().any { it.tag == photo.toString() } }
    }
}
