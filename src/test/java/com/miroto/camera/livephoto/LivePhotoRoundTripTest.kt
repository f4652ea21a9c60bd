/*
 * Converts one clip into a motion photo for each vendor name in turn, then reads each output back
 * through LivePhotoResolver. The resolver must recognise every output as a live photo. The clip it
 * extracts must begin with the original bytes and may carry a trailer only for the single vendor
 * noted.
 */
package com.miroto.camera.livephoto

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LivePhotoRoundTripTest {
    /** Each vendor's file, written by the converter, gives its clip back through the resolver. */
    @Test
    fun resolverReadsBackWhatTheConverterWrites() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val dir = File(context.cacheDir, "live_photo_test").apply { mkdirs() }
        val cover = File(dir, "cover.png")
        cover.outputStream().use { out ->
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        // A 5000-byte varying pattern rather than one repeated value, so a shifted or truncated
        // clip fails the byte comparison.
        val video = File(dir, "clip.mp4").apply { writeBytes(ByteArray(5000) { (it * 31 + 7).toByte() }) }

        // Each vendor writes into its own subdirectory, so outputs never overwrite one another;
        // the vendor name also serves as the assertion message.
        for (manufacturer in listOf("generic", "Xiaomi", "HUAWEI", "samsung", "OPPO", "vivo")) {
            val result = LivePhotoConverter.convert(
                LivePhotoConversionRequest(
                    videoFileHandle = video,
                    outputFileHandle = File(dir, "$manufacturer/live.jpg"),
                    coverImage = cover,
                    manufacturerName = manufacturer,
                )
            )
            val photo = Uri.fromFile(result.outputFile)
            // The source that resolveSource returns is what isLivePhoto inspects.
            assertTrue(manufacturer, LivePhotoResolver.isLivePhoto(context, LivePhotoResolver.resolveSource(context, photo)))

            // A null result, meaning nothing was extracted, fails here with a
            // NullPointerException.
            val extracted = LivePhotoResolver.resolveToFile(context, photo, File(dir, "$manufacturer/extracted"))!!.readBytes()
            // vivo's clip is the companion file, which ends with the 47-byte pairing trailer.
            val trailer = if (manufacturer == "vivo") 47 else 0
            // Only one vendor's extraction is longer than the clip, by exactly 47 bytes.
            assertEquals(manufacturer, video.length() + trailer, extracted.size.toLong())
            // copyOf cuts the extracted bytes to the clip's length, so the trailer itself goes
            // unchecked.
            assertArrayEquals(manufacturer, video.readBytes(), extracted.copyOf(video.length().toInt()))
        }
    }
}
