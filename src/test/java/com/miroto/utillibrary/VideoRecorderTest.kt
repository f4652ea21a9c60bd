/*
 * Records a 64 by 48 magenta view for 500 ms at 10 fps. Through JCodec it then checks that
 * onFinish hands back the output file, that the file holds an H.264 track, and that the track has
 * between 3 and 6 frames.
 */
package com.miroto.utillibrary

import android.graphics.Color
import android.os.Looper
import android.view.View
import com.miroto.utillibrary.util.VideoRecorder
import org.jcodec.api.FrameGrab
import org.jcodec.common.Codec
import org.jcodec.common.io.NIOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoRecorderTest {
    @Test
    fun recordsTheViewIntoAnMp4ForTheGivenTime() {
        val view = View(RuntimeEnvironment.getApplication()).apply {
            setBackgroundColor(Color.MAGENTA)
            layout(0, 0, 64, 48)
        }
        val output = File(RuntimeEnvironment.getApplication().cacheDir, "record.mp4")
        var finished: File? = null
        VideoRecorder(view, output, frameRate = 10, duration = 500, onFinish = { finished = it }).startRecording()

        val looper = shadowOf(Looper.getMainLooper())
        // Advancing the looper 600 ms passes the 500 ms duration. The loop then idles and sleeps
        // for up to 30 s of wall time until onFinish sets finished.
        looper.idleFor(Duration.ofMillis(600))
        val deadline = System.currentTimeMillis() + 30_000
        while (finished == null && System.currentTimeMillis() < deadline) {
            looper.idle()
            Thread.sleep(20)
        }

        assertEquals(output, finished)
        val track = FrameGrab.createFrameGrab(NIOUtils.readableChannel(output)).videoTrack.meta
        assertEquals(Codec.H264, track.codec)
        // 10 fps over 500 ms gives about 5 frames, and the range allows one frame more or two
        // fewer.
        assertTrue("frames: ${track.totalFrames}", track.totalFrames in 3..6)
    }
}
