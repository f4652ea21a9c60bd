/*
 * Runs a main-thread capture loop that draws the container into a scaled bitmap each frame and
 * hands the pixels to a single-thread executor. That executor opens the output file and GIF
 * encoder on the first frame and adds every frame after it. stopRecording is called by the loop
 * once the frame budget is reached, or from outside. It queues finishing the encoder and closing
 * the stream on the same executor, then posts onFinish. A new recording's executor first waits for
 * the previous one to terminate, so two recordings never write the shared encoder fields at once.
 */
package com.jalvazo.mooda.recorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import com.miroto.mumulibrary.extentions.Log
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Records what [container] shows into a looping GIF, [fps] frames a second for [duration]
 * milliseconds, then hands [onFinish] the file on the main thread. Frames are taken on the main
 * thread and encoded on a thread of their own, at most [MAX_WIDTH] pixels wide.
 */
class GifRecorder(
    private val container: View,
    private val duration: Long,
    private val fps: Int,
    private val outputFile: File,
    private val onFinish: (File) -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null
    private var finishing: ExecutorService? = null
    private var encoder: GifEncoder? = null
    private var stream: OutputStream? = null
    private var frames = 0

    private val capture = object : Runnable {
        override fun run() {
            // The frame budget is duration × fps / 1000: 3000 ms at 10 fps gives 30 frames, after
            // which the loop stops itself.
            if (frames >= duration * fps / 1000) {
                stopRecording()
                return
            }
            grabFrame()
            // The delay is in whole milliseconds: 15 fps gives 66 ms between frames.
            handler.postDelayed(this, 1000L / fps)
        }
    }

    /** Does nothing while recording, or while the container has no size yet. */
    fun startRecording() {
        if (executor != null || container.width < 2 || container.height < 2) return
        outputFile.parentFile?.mkdirs()
        frames = 0
        val previous = finishing
        executor = Executors.newSingleThreadExecutor()
        // The first task on the new executor blocks until the previous recording's executor has
        // terminated, so that recording's writes finish before this one's begin.
        executor?.execute { previous?.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS) }
        handler.post(capture)
    }

    fun stopRecording() {
        val worker = executor ?: return
        executor = null
        finishing = worker
        handler.removeCallbacks(capture)
        worker.execute {
            runCatching { encoder?.finishEncoding() }.onFailure(Log::error)
            runCatching { stream?.close() }.onFailure(Log::error)
            encoder = null
            stream = null
            handler.post { onFinish(outputFile) }
        }
        // shutdown lets the queued frames and the finishing task run before the thread ends; that
        // termination is what the next startRecording waits on.
        worker.shutdown()
    }

    private fun grabFrame() {
        // Frames are only ever scaled down: a 1080 px wide container is drawn at 320/1080, giving
        // frames 320 px wide.
        val scale = minOf(1f, MAX_WIDTH.toFloat() / container.width)
        val width = (container.width * scale).toInt()
        val height = (container.height * scale).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { scale(scale, scale) }.also(container::draw)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        bitmap.recycle()
        frames++
        executor?.execute {
            runCatching {
                // The encoder takes its width and height from the first frame encoded.
                val gif = encoder ?: GifEncoder(FileOutputStream(outputFile).also { stream = it }, width, height, 0)
                    .also { encoder = it }
                gif.addImage(pixels, width, ImageOptions().setDelay(1000L / fps, TimeUnit.MILLISECONDS))
            }.onFailure(Log::error)
        }
    }

    companion object {
        const val MAX_WIDTH = 320
    }
}
