/*
 * Hosts a Compose editor that trims a picked video or live photo and returns it as a plain video
 * or as a live photo. onCreate resolves the input, pulling the clip out of a live photo on the IO
 * dispatcher, and only then sets the screen. The screen's callbacks write the chosen range and
 * cover back into activity fields. An export runs Media3 Transformer jobs through
 * suspendCancellableCoroutine: a trim, an optional H.264 re-encode chosen by manufacturer, then
 * LivePhotoConverter. Their progress is folded into one 0..1 value across three bands, and the
 * result URI goes back through setResult.
 */
package com.miroto.camera.videoeditor

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.ProgressHolder
import androidx.media3.transformer.Transformer
import com.miroto.camera.R
import com.miroto.camera.background.createLivePhotoCoverEditorIntent
import com.miroto.camera.common.ToastDisplay
import com.miroto.camera.livephoto.LivePhotoConversionRequest
import com.miroto.camera.livephoto.LivePhotoConverter
import com.miroto.camera.livephoto.LivePhotoResolver
import com.miroto.camera.livephoto.LivePhotoVendor
import com.miroto.camera.livephoto.ManufacturerClassifier
import com.miroto.camera.picker.CameraPickerContract
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Export state lives on the activity rather than in the composable, so the export coroutines in
 * lifecycleScope can write it directly.
 */
class CameraVideoEditorActivity : ComponentActivity() {
    /**
     * Set only after the source has resolved to a playable video; for a live photo it is the
     * extracted clip file, not the picked URI. launchBackgroundEditor fails with "Missing input
     * video" while it is still null.
     */
    private var inputVideoUri: Uri? = null
    /** The range the screen shows; the export trims the video to it. */
    private var clipRange: LiveClipRange? = null
    /** The cover picture edited in the background editor; it replaces the video frame. */
    private var coverImage: File? = null
    /**
     * Compose state read inside setContent, so toggling it recomposes the screen with the
     * exporting flag.
     */
    private val isExporting = mutableStateOf(false)
    /**
     * The fraction of the whole export from 0 to 1, written only through updateProgress.
     */
    private val exportProgress = mutableFloatStateOf(0f)

    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * activity result API needs. Only a RESULT_OK reply that carries a data URI with a path
     * replaces coverImage; cancelling leaves the previous cover in place.
     */
    private val backgroundEditorLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) result.data?.data?.path?.let { coverImage = File(it) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Only the first extracted URI is edited; with none the activity closes before any UI is
        // set.
        val source = CameraPurposeChecker.extractUris(intent).firstOrNull() ?: run {
            finish()
            return
        }
        val isLivePhoto = intent.getBooleanExtra(CameraPurposeChecker.IS_LIVE_PHOTO_EXTRA, false)
        lifecycleScope.launch {
            // A live photo is edited through the clip inside it.
            val video = if (!isLivePhoto) source else withContext(Dispatchers.IO) {
                // Any exception from resolving the live photo becomes null, so it reaches the same
                // toast-and-finish path as a missing clip.
                runCatching { LivePhotoResolver.resolveToFile(this@CameraVideoEditorActivity, source, editingDir()) }
                    .getOrNull()?.let { Uri.fromFile(it) }
            }
            if (video == null) {
                ToastDisplay.show(this@CameraVideoEditorActivity, getString(R.string.pick_image_video_error))
                finish()
                return@launch
            }
            inputVideoUri = video
            // setContent runs only after resolution succeeds, so the screen never sees an
            // unresolved URI.
            setContent {
                CameraVideoEditorScreen(
                    videoUri = video,
                    isExporting = isExporting.value,
                    onClose = { finish() },
                    onPlaybackError = {
                        // A video the player cannot decode cannot be trimmed or exported either.
                        ToastDisplay.show(this@CameraVideoEditorActivity, getString(R.string.pick_image_video_error))
                        finish()
                    },
                    onExport = ::exportAndFinish,
                    onCoverSelected = { ms, _ -> launchBackgroundEditor(coverImage?.let { Uri.fromFile(it) }, ms) },
                    onRangeChanged = { clipRange = it }
                )
            }
        }
    }

    /**
     * mkdirs is called on every access, so each output file can be created even if the directory
     * was removed meanwhile.
     */
    private fun editingDir(): File = File(filesDir, "editing_images").apply { mkdirs() }

    fun updateProgress(progress: Float) {
        exportProgress.floatValue = progress
    }

    /** Exports in the chosen format and returns the file to the caller. */
    private fun exportAndFinish(format: VideoExportFormat, cursorMs: Long, sourceUri: Uri, range: LiveClipRange) {
        clipRange = range
        lifecycleScope.launch {
            runCatching {
                // The trim branch sets isExporting itself because only exportEditedVideo manages
                // that flag on its own.
                if (format == VideoExportFormat.Video) {
                    isExporting.value = true
                    try {
                        Uri.fromFile(trimClip(sourceUri, range, File(editingDir(), "${UUID.randomUUID()}.mp4")))
                    } finally {
                        isExporting.value = false
                    }
                } else {
                    exportEditedVideo(sourceUri, cursorMs)
                }
            }.onSuccess { uri ->
                val kind = if (format == VideoExportFormat.Video) CameraPickerContract.KIND_VIDEO else CameraPickerContract.KIND_LIVE_PHOTO
                setResult(RESULT_OK, Intent().setData(uri).putExtra(CameraPickerContract.MEDIA_KIND_EXTRA, kind))
                finish()
            }.onFailure { e ->
                ToastDisplay.show(this@CameraVideoEditorActivity, e.message ?: getString(R.string.video_editor_export_failed))
            }
        }
    }

    /**
     * Trims the video to the clip range, re-encodes it for vivo's gallery, then packs it with the
     * cover (the edited picture, or the frame at coverTimeMs) into a live photo file.
     */
    private suspend fun exportEditedVideo(uri: Uri, coverTimeMs: Long): Uri = withContext(Dispatchers.Main) {
        // Cleared in finally, so a failed or cancelled export still re-enables the screen.
        isExporting.value = true
        try {
            updateProgress(0f)
            // Read from the field rather than passed in, so a cover export started from
            // launchBackgroundEditor uses the range the screen last reported.
            val range = clipRange
            val clip = trimClip(uri, range, File(editingDir(), "${UUID.randomUUID()}.mp4"))
            // Only when ManufacturerClassifier maps Build.MANUFACTURER to LivePhotoVendor.VIVO
            // does the trimmed clip get a second H.264 pass; otherwise progress jumps from 0.5
            // straight into the conversion band.
            val video = if (ManufacturerClassifier.classify(Build.MANUFACTURER) == LivePhotoVendor.VIVO) {
                transcodeForVivo(clip, File(editingDir(), "${UUID.randomUUID()}.mp4"))
            } else {
                clip
            }
            val result = LivePhotoConverter.convert(
                LivePhotoConversionRequest(
                    videoFileHandle = video,
                    outputFileHandle = File(editingDir(), "${UUID.randomUUID()}.jpg"),
                    coverTimeMillis = (coverTimeMs - (range?.startMs ?: 0L)).coerceAtLeast(0L),
                    coverImage = coverImage,
                )
            ) { progress -> updateProgress(0.86f + 0.14f * progress.currentStep / progress.totalSteps) }
            Uri.fromFile(result.outputFile)
        } finally {
            isExporting.value = false
        }
    }

    /**
     * Runs on Main because the Transformer is built, started and listened to on the calling
     * thread. The coroutine suspends until a listener resumes it or cancellation runs the cancel
     * handler.
     */
    private suspend fun trimClip(uri: Uri, range: LiveClipRange?, file: File): File = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val item = MediaItem.Builder().setUri(uri).apply {
                // With no range, or a range whose durationMs is not positive, no clipping is set
                // and the whole video is re-exported.
                if (range != null && range.durationMs > 0L) {
                    setClippingConfiguration(
                        MediaItem.ClippingConfiguration.Builder()
                            .setStartPositionMs(range.startMs)
                            .setEndPositionMs(range.endMs)
                            .build()
                    )
                }
            }.build()
            val transformer = Transformer.Builder(this@CameraVideoEditorActivity).build()
            transformer.addListener(LivePhotoTransformListener(this@CameraVideoEditorActivity, 0.5f, continuation, file))
            // Cancelling the coroutine, for example when lifecycleScope ends with the activity,
            // stops the Transformer and deletes the partial output.
            continuation.invokeOnCancellation(LivePhotoCancelHandler(transformer, file))
            transformer.start(item, file.absolutePath)
            // Trimming reports into the 0 to 0.5 band of the overall progress.
            pollTransformerProgress(transformer, 0f, 0.5f, LivePhotoActiveCheck(continuation))
        }
    }

    private suspend fun transcodeForVivo(clip: File, file: File): File = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            val transformer = Transformer.Builder(this@CameraVideoEditorActivity)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .build()
            transformer.addListener(VivoTranscodeListener(this@CameraVideoEditorActivity, continuation, file))
            continuation.invokeOnCancellation(TranscodeCancelHandler(transformer, file))
            transformer.start(MediaItem.fromUri(Uri.fromFile(clip)), file.absolutePath)
            // The transcode fills the 0.5 to 0.86 band; at 50% transformer progress the overall
            // value is 0.5 + 0.36 * 0.5 = 0.68.
            pollTransformerProgress(transformer, 0.5f, 0.86f, TranscodeActiveCheck(continuation))
        }
    }

    // Uses the given cover image, or exports one from the input video, then opens the background editor.
    private fun launchBackgroundEditor(coverImageUri: Uri?, coverTimeMs: Long) {
        // If no cover image exists yet, a full live photo export is run first and its JPEG is
        // handed to the cover editor; any failure is shown as a toast and nothing is launched.
        lifecycleScope.launch {
            runCatching {
                coverImageUri ?: withContext(Dispatchers.IO) {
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
        // One holder is reused on every poll; getProgress writes the percentage into it.
        val progressHolder = ProgressHolder()
        // The loop ends once the continuation completes, fails or is cancelled, so polling stops
        // with the job it tracks.
        while (isActive()) {
            // 2: progress is available
            if (transformer.getProgress(progressHolder) == 2) {
                // For example, 40 becomes 0.4, which maps to 0.2 in the 0 to 0.5 trim band.
                val fraction = (progressHolder.progress / 100.0f).coerceIn(0.0f, 1.0f)
                updateProgress(progressStart + (progressEnd - progressStart) * fraction)
            }
            // Progress is sampled every 120 ms, not reported by callback.
            delay(120L)
        }
    }

    /**
     * Completes the transcode coroutine and pins progress at the top of the transcode band, 0.86.
     */
    private class VivoTranscodeListener(
        private val activity: CameraVideoEditorActivity,
        private val continuation: CancellableContinuation<File>,
        private val file: File
    ) : Transformer.Listener {

        override fun onCompleted(composition: Composition, exportResult: ExportResult) {
            activity.updateProgress(0.86f)
            // The isActive check keeps a late callback from resuming a continuation that was
            // already cancelled or resumed.
            if (continuation.isActive) {
                continuation.resume(file)
            }
        }

        override fun onError(
            composition: Composition,
            exportResult: ExportResult,
            exportException: ExportException
        ) {
            // The partial output is deleted before the error is rethrown to the awaiting export.
            file.delete()
            if (continuation.isActive) {
                continuation.resumeWithException(exportException)
            }
        }
    }

    /**
     * Called by the coroutine on cancellation; it stops the transcode and removes its unfinished
     * file.
     */
    private class TranscodeCancelHandler(
        private val transformer: Transformer,
        private val file: File
    ) : (Throwable?) -> Unit {

        override fun invoke(cause: Throwable?) {
            transformer.cancel()
            file.delete()
        }
    }

    /**
     * Lets pollTransformerProgress run only while the transcode continuation is still waiting.
     */
    private class TranscodeActiveCheck(
        private val continuation: CancellableContinuation<File>
    ) : () -> Boolean {

        override fun invoke(): Boolean = continuation.isActive
    }

    /**
     * Same contract as VivoTranscodeListener, except that the progress value to report on
     * completion is passed in; trimClip passes 0.5.
     */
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

    /**
     * Cancellation cleanup for trimClip: it stops the Transformer and deletes the file it was
     * writing.
     */
    private class LivePhotoCancelHandler(
        private val transformer: Transformer,
        private val file: File
    ) : (Throwable?) -> Unit {

        override fun invoke(cause: Throwable?) {
            transformer.cancel()
            file.delete()
        }
    }

    /**
     * Stops trim progress polling once the trim continuation is no longer active.
     */
    private class LivePhotoActiveCheck(
        private val continuation: CancellableContinuation<File>
    ) : () -> Boolean {

        override fun invoke(): Boolean = continuation.isActive
    }
}

@Composable
private fun CameraVideoEditorScreen(
    videoUri: Uri,
    isExporting: Boolean,
    onClose: () -> Unit,
    onPlaybackError: () -> Unit,
    onExport: (VideoExportFormat, Long, Uri, LiveClipRange) -> Unit,
    onCoverSelected: (Long, Uri) -> Unit,
    onRangeChanged: (LiveClipRange) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on videoUri, so a different URI builds and prepares a new player; preparation starts
    // as soon as the screen composes.
    val player = remember(videoUri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUri))
            prepare()
        }
    }
    val playerReady = remember { mutableStateOf(false) }
    val durationState = remember { mutableLongStateOf(0L) }
    val isPlaying = remember { mutableStateOf(false) }
    val positionMs = remember { mutableLongStateOf(0L) }
    val dragPositionMs = remember { mutableLongStateOf(0L) }
    val isDragging = remember { mutableStateOf(false) }
    // It starts as an already completed Job so the screen begins with no scrub in flight.
    val scrubJob = remember { mutableStateOf<Job>(Job().apply { complete() }) }
    val muted = remember { mutableStateOf(false) }
    // Live photo is the default export format.
    val format = remember { mutableStateOf(VideoExportFormat.LivePhoto) }
    val cursorMs = remember { mutableStateOf(0L) }
    // The cover last confirmed in the cover panel; dismissing the panel returns the cursor to it.
    val coverMs = remember { mutableLongStateOf(0L) }
    val rangeStart = remember { mutableStateOf(0L) }
    val rangeEnd = remember { mutableStateOf(0L) }
    val sheetVisible = remember { mutableStateOf(false) }
    val trimmerVisible = remember { mutableStateOf(false) }

    // The state listener feeds readiness, duration, play state and position into the remembered
    // states. Any player error goes to onPlaybackError. The disposal result receives the player
    // and that listener.
    DisposableEffect(player) {
        val listener = PlayerStateListener(player, playerReady, durationState, isPlaying, positionMs)
        player.addListener(listener)
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) = onPlaybackError()
        })
        PlayerDisposeResult(player, listener)
    }
    // The position follows playback while nothing is being dragged.
    LaunchedEffect(isPlaying.value) {
        while (isPlaying.value) {
            if (!isDragging.value) positionMs.longValue = player.currentPosition
            delay(50L)
        }
    }
    // Once the duration is known the range starts as the first two minutes at most.
    LaunchedEffect(durationState.longValue) {
        // The end is set only while it is still 0. For example, a 300_000 ms video starts with a
        // range of 0 to 120_000, while an 80_000 ms video gets 0 to 80_000.
        if (durationState.longValue > 0L && rangeEnd.value == 0L) rangeEnd.value = minOf(durationState.longValue, 120_000L)
    }
    val clipRange = LiveClipRange(rangeStart.value, rangeEnd.value)
    // Keyed on the range value, so the activity's clipRange is updated whenever the key changes.
    LaunchedEffect(clipRange) { onRangeChanged(clipRange) }

    Box(Modifier.fillMaxSize()) {
        // The same URI is passed as both sourceUri and secondaryUri. The live range control is
        // shown only for videos longer than the two-minute cap. Confirming a trim stores the
        // cursor as the cover, and dismissing the editor moves the cursor back to it.
        VideoEditorContent(
            showTopBar = true,
            canTrim = true,
            canToggleFormat = true,
            isExporting = isExporting,
            showSheetOnBack = true,
            sheetVisible = sheetVisible,
            onClose = onClose,
            format = format,
            onExport = onExport,
            cursorMs = cursorMs,
            sourceUri = videoUri,
            clipRange = clipRange,
            bannerHeight = 0f,
            player = player,
            playerReady = playerReady,
            secondaryUri = videoUri,
            trimmerVisible = trimmerVisible,
            onTrimDone = { coverMs.longValue = cursorMs.value },
            onCoverSelected = onCoverSelected,
            onDismissEditor = { cursorMs.value = coverMs.longValue },
            scope = scope,
            showLiveRange = durationState.longValue > 120_000L,
            rangeStartState = rangeStart,
            rangeEndState = rangeEnd,
            durationState = durationState,
            isDragging = isDragging,
            dragPositionMs = dragPositionMs,
            positionMs = positionMs,
            scrubJob = scrubJob,
            isPlaying = isPlaying,
            muted = muted
        )
    }
}
