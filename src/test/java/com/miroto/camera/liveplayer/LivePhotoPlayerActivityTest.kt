/*
 * Checks that the live photo player activity shows a live photo from the fake media store as a
 * player tile. A long press on the tile must extract its clip into the cache. The store holds a
 * plain still and a motion photo built by writeLivePhoto. The test expects exactly one
 * LivePhotoPlayerView and matches its tag to the live row's URI.
 */
package com.miroto.camera.liveplayer

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.miroto.camera.FakeMediaProvider
import com.miroto.camera.waitUntil
import com.miroto.camera.writeLivePhoto
import java.io.File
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
class LivePhotoPlayerActivityTest {
    /**
     * Collects every LivePhotoPlayerView under this view, depth first; other leaves add nothing.
     */
    private fun View.playerViews(): List<LivePhotoPlayerView> = (this as? LivePhotoPlayerView)?.let { listOf(it) }
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).playerViews() } }.orEmpty()

    @Test
    fun showsTheMediaStoresLivePhotoAndPlaysItsClip() {
        val context = RuntimeEnvironment.getApplication()
        // Granted before the activity is built, so the permission is already held when setup runs.
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        FakeMediaProvider.install()
        // A plain still is added first, so the single-tile check below shows that it gets no
        // player view.
        FakeMediaProvider.addImage(context, "still.jpg", 64, 48)
        val clip = ByteArray(4000) { (it * 7 + 3).toByte() }
        val livePhoto = writeLivePhoto(File(context.cacheDir, "player_test"), clip)
        // The motion photo's bytes are copied unchanged into the store, so its embedded clip stays
        // readable.
        val live = FakeMediaProvider.addImage(context, "live.jpg", 64, 48, content = livePhoto)

        val intent = Intent(context, LivePhotoPlayerActivity::class.java)
        val activity = Robolectric.buildActivity(LivePhotoPlayerActivity::class.java, intent).setup().get()

        activity.waitUntil { activity.window.decorView.playerViews().isNotEmpty() }
        val tile = activity.window.decorView.playerViews().single()
        // The tag is a string whose part before the first | is the content URI of the live row.
        assertEquals(live.toString(), (tile.tag as String).substringBefore("|"))

        // A long press plays the tile: its clip is taken out of the photo for the player.
        tile.performLongClick()
        val played = File(context.cacheDir, "live_photo_player")
        // Passes once any file in the player's cache directory holds exactly the clip's bytes,
        // within waitUntil's default 20 seconds.
        activity.waitUntil { played.listFiles().orEmpty().any { it.readBytes().contentEquals(clip) } }
    }
}
