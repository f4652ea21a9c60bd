package com.miroto.utillibrary.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.miroto.mumulibrary.extentions.Log
import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Records what [container] shows into an H.264 MP4, [frameRate] frames a second, for [duration]
 * milliseconds or until stopped; then hands [onFinish] the file on the main thread. Frames are
 * taken on the main thread and encoded on a thread of their own, at most [MAX_WIDTH] pixels wide.
 */
class VideoRecorder(
    private val container: View,
    private val outputFile: File,
    private val frameRate: Int,
    private val duration: Long,
    private val onFinish: (File) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null
    private var encoder: SequenceEncoder? = null
    private var startedAt = 0L

    private val capture = object : Runnable {
        override fun run() {
            if (SystemClock.uptimeMillis() - startedAt >= duration) {
                stopRecording()
                return
            }
            grabFrame()
            handler.postDelayed(this, 1000L / frameRate)
        }
    }

    /** Does nothing while recording, or while the container has no size yet. */
    fun startRecording() {
        if (executor != null || container.width < 2 || container.height < 2) return
        outputFile.parentFile?.mkdirs()
        encoder = SequenceEncoder.createSequenceEncoder(outputFile, frameRate)
        executor = Executors.newSingleThreadExecutor()
        startedAt = SystemClock.uptimeMillis()
        handler.post(capture)
    }

    fun stopRecording() {
        val worker = executor ?: return
        executor = null
        handler.removeCallbacks(capture)
        val finishing = encoder
        worker.execute {
            runCatching { finishing?.finish() }.onFailure(Log::error)
            handler.post { onFinish(outputFile) }
        }
        worker.shutdown()
    }

    private fun grabFrame() {
        val scale = minOf(1f, MAX_WIDTH.toFloat() / container.width)
        // YUV 4:2:0 needs even sizes.
        val width = (container.width * scale).toInt() and 1.inv()
        val height = (container.height * scale).toInt() and 1.inv()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { scale(scale, scale) }.also(container::draw)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
        val target = encoder ?: return
        executor?.execute {
            runCatching { target.encodeNativeFrame(toPicture(pixels, width, height)) }.onFailure(Log::error)
        }
    }

    /** ARGB pixels as the encoder's RGB picture, whose samples run from -128 to 127. */
    private fun toPicture(pixels: IntArray, width: Int, height: Int): Picture {
        val picture = Picture.create(width, height, ColorSpace.RGB)
        val data = picture.getPlaneData(0)
        pixels.forEachIndexed { i, p ->
            data[3 * i] = ((p shr 16 and 0xFF) - 128).toByte()
            data[3 * i + 1] = ((p shr 8 and 0xFF) - 128).toByte()
            data[3 * i + 2] = ((p and 0xFF) - 128).toByte()
        }
        return picture
    }

    private companion object {
        const val MAX_WIDTH = 720
    }
}
