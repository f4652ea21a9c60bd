package com.miroto.camera.videoeditor

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import com.miroto.camera.R
import com.miroto.camera.background.createLivePhotoCoverEditorIntent
import com.miroto.camera.common.ToastDisplay
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CameraVideoEditorActivity : ComponentActivity() {

    // Uses the given cover image, or exports one from the input video, then opens the background editor.
    private fun launchBackgroundEditor(coverImageUri: Uri?, coverTimeMs: Long) {
        lifecycleScope.launch {
            runCatching {
                // A supplied cover image is used as is. Only when it is null does the video get
                // exported, off the main thread.
                coverImageUri ?: withContext(Dispatchers.IO) {
                    // The throw is caught by runCatching and shown as a toast.
                    val uri = inputVideoUri ?: throw IllegalStateException("Missing input video")
                    exportEditedVideo(uri, coverTimeMs)
                }
            }.onSuccess { uri ->
                backgroundEditorLauncher.launch(createLivePhotoCoverEditorIntent(this@CameraVideoEditorActivity, uri))
            }.onFailure { e ->
                val message = e.message ?: getString(R.string.video_editor_export_failed)
                ToastDisplay.show(this@CameraVideoEditorActivity, message)
            }
        }
    }

    // Maps the transformer's 0..100 progress onto the range [progressStart, progressEnd] while isActive holds.
    private fun pollTransformerProgress(
        transformer: Transformer,
        progressStart: Float,
        progressEnd: Float,
        isActive: () -> Boolean
    ): Job = lifecycleScope.launch {
        val progressHolder = ProgressHolder()
        while (isActive()) {
            // 2: progress is available
            if (transformer.getProgress(progressHolder) == 2) {
                // The raw 0..100 value is clamped, then scaled into the range. For example, 50
                // with a range of 0.5 to 0.86 gives 0.5 + 0.36 × 0.5 = 0.68.
                val fraction = (progressHolder.progress / 100.0f).coerceIn(0.0f, 1.0f)
                updateProgress(progressStart + (progressEnd - progressStart) * fraction)
            }
            // Polls every 120 ms. The loop stops only when isActive returns false or the job is
            // cancelled.
            delay(120L)
        }
    }

    private class VivoTranscodeListener(
        private val activity: CameraVideoEditorActivity,
        private val continuation: CancellableContinuation<File>,
        private val file: File
    ) : Transformer.Listener {

        override fun onCompleted(composition: Composition, exportResult: ExportResult) {
            activity.updateProgress(0.86f)
            // Resuming an already completed or cancelled continuation throws, so the result is
            // dropped once the caller has gone.
            if (continuation.isActive) {
                continuation.resume(file)
            }
        }

        override fun onError(
            composition: Composition,
            exportResult: ExportResult,
            exportException: ExportException
        ) {
            // The partial output is deleted before the error reaches the caller, so a failed
            // export never leaves a file behind.
            file.delete()
            if (continuation.isActive) {
                continuation.resumeWithException(exportException)
            }
        }
    }

    private class TranscodeCancelHandler(
        private val transformer: Transformer,
        private val file: File
    ) : (Throwable?) -> Unit {

        override fun invoke(cause: Throwable?) {
            // Runs with the cancellation cause, which is ignored. It stops the running export and
            // removes its partial output.
            transformer.cancel()
            file.delete()
        }
    }

    private class TranscodeActiveCheck(
        private val continuation: CancellableContinuation<File>
    ) : () -> Boolean {

        /**
         * Polling ends as soon as the continuation resumes, fails or is cancelled.
         */
        override fun invoke(): Boolean = continuation.isActive
    }

    private class LivePhotoTransformListener(
        private val activity: CameraVideoEditorActivity,
        private val progress: Float,
        private val continuation: CancellableContinuation<File>,
        private val file: File
    ) : Transformer.Listener {

        override fun onCompleted(composition: Composition, exportResult: ExportResult) {
            activity.updateProgress(progress)
            if (continuation.isActive) {
                continuation.resume(file)
            }
        }

        override fun onError(
            composition: Composition,
            exportResult: ExportResult,
            exportException: ExportException
        ) {
            file.delete()
            if (continuation.isActive) {
                continuation.resumeWithException(exportException)
            }
        }
    }

    private class LivePhotoCancelHandler(
        private val transformer: Transformer,
        private val file: File
    ) : (Throwable?) -> Unit {

        override fun invoke(cause: Throwable?) {
            transformer.cancel()
            file.delete()
        }
    }

    private class LivePhotoActiveCheck(
        private val continuation: CancellableContinuation<File>
    ) : () -> Boolean {

        override fun invoke(): Boolean = continuation.isActive
    }
}
