/*
 * Builds the intents that open the camera picker, reads picker results back out of intents, and
 * prepares the chosen media as private files before the activity returns them. The caller
 * configures the picker with buildIntent; on submit, finishWithResult prepares every selection in
 * parallel and then either sets the activity result or forwards the same extras to a chained next
 * intent. Each selection is copied into a capped editing folder. Oversized videos are scaled down
 * with Media3 Transformer, and live photos can be reduced to their embedded video, whose length is
 * found from XMP metadata or a header marker.
 */
package com.miroto.camera.picker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Size
import android.webkit.MimeTypeMap
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Clock
import androidx.media3.effect.DefaultVideoFrameProcessor
import androidx.media3.effect.Presentation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultAssetLoaderFactory
import androidx.media3.transformer.DefaultDecoderFactory
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds the extra keys and media-kind strings shared by the picker's callers and its activity, so
 * both sides must read and write the same constants.
 */
object CameraPickerContract {
    const val DARK_THEME_EXTRA = "dark_theme"
    const val VIDEO_MODE_EXTRA = "video_mode"
    const val MIXED_MEDIA_MODE_EXTRA = "mixed_media_mode"
    const val PICTURE_LIVE_MODE_EXTRA = "picture_live_mode"
    const val LIVE_PHOTO_INDICATOR_EXTRA = "live_photo_indicator_on_picture"
    const val LIVE_PHOTO_ONLY_EXTRA = "live_photo_only"
    const val EXTRACT_LIVE_PHOTO_VIDEO_EXTRA = "extract_live_photo_video"
    const val SUPPRESS_SUBMIT_LOADING_EXTRA = "suppress_submit_loading"
    const val MAX_MEDIA_SIZE_BYTES_EXTRA = "max_media_size_bytes"
    const val MAX_SELECTION_EXTRA = "max_selection"
    const val NEXT_INTENT_EXTRA = "next_intent"
    const val PICKER_PURPOSE_EXTRA = "picker_purpose"
    const val SUBMIT_TEXT_EXTRA = "submit_text"
    const val FREE_MAX_SELECTION_EXTRA = "free_max_selection"
    const val SELECTION_GATE_KEY_EXTRA = "selection_gate_key"
    const val IMAGE_URIS_EXTRA = "image_uris"
    const val IS_LIVE_PHOTO_EXTRA = "is_live_photo"
    const val MEDIA_KIND_EXTRA = "camera_picker_media_kind"
    const val MEDIA_KINDS_EXTRA = "camera_picker_media_kinds"
    const val RESULT_URIS_EXTRA = "camera_picker_result_uris"
    const val KIND_IMAGE = "image"
    const val KIND_VIDEO = "video"
    const val KIND_LIVE_PHOTO = "live_photo"

    /**
     * Pairs one returned URI with its kind string; kinds other than the three KIND_ constants make
     * all three flags false.
     */
    data class ResultMediaItem(
        val uri: Uri,
        val mediaKind: String
    ) {
        /**
         * Read-only aliases of the constructor values, returning the same objects.
         */
        val mediaUri: Uri get() = uri
        val kind: String get() = mediaKind
        val isVideo: Boolean get() = mediaKind == KIND_VIDEO
        val isLivePhoto: Boolean get() = mediaKind == KIND_LIVE_PHOTO
        val isImage: Boolean get() = mediaKind == KIND_IMAGE
    }

    private const val EDITING_DIR_NAME = "editing_images"
    private const val MAX_EDITING_FILES = 50
    /**
     * Length in pixels of the long side of a resized video.
     */
    private const val TARGET_DIMENSION = 2000
    /**
     * Videos at or above this size in either dimension are resized, so exactly 3840 pixels counts.
     */
    private const val MAX_VIDEO_DIMENSION = 3840

    /**
     * Does nothing beyond passing the context to CameraMediaStore.initialize.
     */
    fun cleanupEditingFiles(context: Context) {
        CameraMediaStore.initialize(context)
    }

    /**
     * Only asks CameraMediaStore to refresh if its own schedule says a refresh is due.
     */
    fun clearPickerSession(context: Context) {
        CameraMediaStore.refreshIfDue(context)
    }

    /**
     * Numeric options are clamped before they are stored: maxSelection 0 becomes 1,
     * maxMediaSizeBytes -5 becomes 0, and freeMaxSelection -2 becomes 0. The boolean options are
     * always written; nullable or blank options are left out, so the reader sees them as absent
     * rather than empty.
     */
    fun buildIntent(
        context: Context,
        maxSelection: Int = 1,
        videoMode: Boolean = false,
        mixedMediaMode: Boolean = false,
        pictureLiveMode: Boolean = false,
        livePhotoOnly: Boolean = false,
        darkTheme: Boolean = false,
        livePhotoIndicatorOnPicture: Boolean = true,
        extractLivePhotoVideo: Boolean? = null,
        suppressSubmitLoading: Boolean = false,
        maxMediaSizeBytes: Long = 0L,
        nextIntent: Intent? = null,
        pickerPurpose: String? = null,
        submitText: String? = null,
        freeMaxSelection: Int? = null,
        selectionGateKey: String? = null
    ): Intent = Intent(context, CameraPickerActivity::class.java)
        .putExtra(MAX_SELECTION_EXTRA, maxSelection.coerceAtLeast(1))
        .putExtra(VIDEO_MODE_EXTRA, videoMode)
        .putExtra(MIXED_MEDIA_MODE_EXTRA, mixedMediaMode)
        .putExtra(PICTURE_LIVE_MODE_EXTRA, pictureLiveMode)
        .putExtra(LIVE_PHOTO_ONLY_EXTRA, livePhotoOnly)
        .putExtra(DARK_THEME_EXTRA, darkTheme)
        .putExtra(LIVE_PHOTO_INDICATOR_EXTRA, livePhotoIndicatorOnPicture)
        .putExtra(SUPPRESS_SUBMIT_LOADING_EXTRA, suppressSubmitLoading)
        .putExtra(
            MAX_MEDIA_SIZE_BYTES_EXTRA,
            maxMediaSizeBytes.coerceAtLeast(0L)
        )
        .apply {
            // Writing this extra only when a value is given lets the reader tell an explicit false
            // apart from no choice.
            if (extractLivePhotoVideo != null) {
                putExtra(EXTRACT_LIVE_PHOTO_VIDEO_EXTRA, extractLivePhotoVideo)
            }
            if (nextIntent != null) {
                putExtra(NEXT_INTENT_EXTRA, nextIntent)
            }
            if (pickerPurpose != null) {
                putExtra(PICKER_PURPOSE_EXTRA, pickerPurpose)
            }
            if (!submitText.isNullOrBlank()) {
                putExtra(SUBMIT_TEXT_EXTRA, submitText)
            }
            if (freeMaxSelection != null) {
                putExtra(FREE_MAX_SELECTION_EXTRA, freeMaxSelection.coerceAtLeast(0))
            }
            if (!selectionGateKey.isNullOrBlank()) {
                putExtra(SELECTION_GATE_KEY_EXTRA, selectionGateKey)
            }
        }

    fun launchCamera(
        context: Context,
        videoMode: Boolean = false,
        mixedMediaMode: Boolean = false,
        pictureLiveMode: Boolean = false
    ) {
        // Live photo detection is on only outside video mode, so videoMode true with
        // mixedMediaMode true still gives detectLivePhotos false.
        CameraMediaStore.refreshFolders(
            context,
            isVideo = videoMode,
            detectLivePhotos = (mixedMediaMode || pictureLiveMode) && !videoMode,
            mixedMedia = mixedMediaMode
        )
    }

    /**
     * Pairs URIs and kinds by position; any URI without a kind is reported as an image.
     */
    fun getResultMediaItems(intent: Intent?): List<CameraPickerContract.ResultMediaItem> {
        val uris = getResultUris(intent)
        val kinds = getMediaKinds(intent)
        return uris.mapIndexed { index, uri ->
            CameraPickerContract.ResultMediaItem(
                uri = uri,
                mediaKind = kinds.getOrNull(index) ?: KIND_IMAGE
            )
        }
    }

    /**
     * Reads the three result shapes written by finishWithResult in a fixed order: the string list
     * first, then the single data URI, then the parcelable URI array; the first one found wins.
     */
    fun getResultUris(intent: Intent?): List<Uri> {
        if (intent == null) return emptyList()

        // Strings that fail to parse are dropped, and an empty list falls through to the later
        // sources instead of being returned.
        intent.getStringArrayListExtra(RESULT_URIS_EXTRA)
            ?.mapNotNull { raw -> runCatching { Uri.parse(raw) }.getOrNull() }
            ?.takeIf { uris -> uris.isNotEmpty() }
            ?.let { return it }

        intent.data?.let { return listOf(it) }

        // Array elements that are not Uri objects are skipped.
        intent.getParcelableArrayExtra(IMAGE_URIS_EXTRA)
            ?.filterIsInstance<Uri>()
            ?.let { return it }

        return emptyList()
    }

    fun getMediaKind(intent: Intent?): String =
        intent?.getStringExtra(MEDIA_KIND_EXTRA) ?: KIND_IMAGE

    /**
     * Makes the kind list the same length as the URI list. For example, with 3 URIs, declared
     * kinds ["video"] and fallback "image", the result is ["video", "image", "image"]; 4 declared
     * kinds are cut to the first 3. Blank entries are removed before counting, which can shift
     * later kinds to earlier URIs.
     */
    fun getMediaKinds(intent: Intent?): List<String> {
        val uris = getResultUris(intent)
        val fallback = getMediaKind(intent)
        val declared = intent
            ?.getStringArrayListExtra(MEDIA_KINDS_EXTRA)
            ?.filter { it.isNotBlank() }
            .orEmpty()

        return when {
            // With no URIs, the declared list is returned as it is, with no padding.
            uris.isEmpty() -> declared
            declared.size >= uris.size -> declared.take(uris.size)
            else -> declared + List(uris.size - declared.size) { fallback }
        }
    }

    /**
     * Must be called from a coroutine. The activity is finished here unless
     * startNextIntentForResult is given, in which case the activity stays open and no result is
     * set. Any failure while preparing files propagates before an intent is sent.
     */
    suspend fun finishWithResult(
        activity: Activity,
        selectedItems: List<CameraMediaItem>,
        extractLivePhotoVideo: Boolean = false,
        startNextIntentForResult: ((Intent) -> Unit)? = null
    ) {
        val resultItems = prepareResultItems(
            context = activity,
            selectedItems = selectedItems,
            extractLivePhotoVideo = extractLivePhotoVideo
        )
        val contentUris = resultItems.map { it.contentUri }
        val resultUriStrings = contentUris.map { it.toString() }
        val hasLivePhoto = resultItems.any { it.isLivePhoto }
        // One result is written in several shapes so that getResultUris can read it back.
        val result = Intent()
            .putStringArrayListExtra(RESULT_URIS_EXTRA, ArrayList(resultUriStrings))
            .putExtra(IS_LIVE_PHOTO_EXTRA, hasLivePhoto)
            .putExtra(MEDIA_KIND_EXTRA, summarizeMediaType(resultItems))
            .putStringArrayListExtra(
                MEDIA_KINDS_EXTRA,
                ArrayList(resultItems.toMediaTypes())
            )
            .apply {
                // A single URI goes into data; more than one goes into the parcelable array, so
                // the array is absent for one item.
                if (contentUris.size == 1) {
                    setData(contentUris.first())
                } else {
                    putExtra(IMAGE_URIS_EXTRA, contentUris.toTypedArray())
                }
            }

        // A next intent taken from the launching intent receives the same result extras instead of
        // the activity result. It always gets the URI array, and also gets data when there is
        // exactly one item.
        val nextIntent = activity.intent?.getNextIntent()
        if (nextIntent != null) {
            nextIntent
                .putExtra(IMAGE_URIS_EXTRA, contentUris.toTypedArray())
                .putStringArrayListExtra(RESULT_URIS_EXTRA, ArrayList(resultUriStrings))
                .putExtra(IS_LIVE_PHOTO_EXTRA, hasLivePhoto)
                .putExtra(MEDIA_KIND_EXTRA, summarizeMediaType(resultItems))
                .putStringArrayListExtra(
                    MEDIA_KINDS_EXTRA,
                    ArrayList(resultItems.toMediaTypes())
                )
                .apply {
                    if (contentUris.size == 1) {
                        setData(contentUris.first())
                    }
                }
            if (startNextIntentForResult != null) {
                startNextIntentForResult(nextIntent)
            } else {
                activity.startActivity(nextIntent)
                activity.finish()
            }
        } else {
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

    private fun Intent.getNextIntent(): Intent? {
        @Suppress("DEPRECATION")
        return getParcelableExtra<Intent>(NEXT_INTENT_EXTRA)
    }

    /**
     * Runs on the IO dispatcher. The folder is trimmed before any new file is written, so after
     * this call it can hold more than MAX_EDITING_FILES files.
     */
    private suspend fun prepareResultItems(
        context: Context,
        selectedItems: List<CameraMediaItem>,
        extractLivePhotoVideo: Boolean
    ): List<CameraPickerResultItem> = withContext(Dispatchers.IO) {
        val editingDir = File(context.filesDir, EDITING_DIR_NAME).apply { mkdirs() }
        trimEditingFolder(editingDir)

        // Prepares every item at once; awaitAll keeps the input order. One failure cancels the
        // other preparations and is rethrown to the caller.
        coroutineScope {
            selectedItems.map { item ->
                async {
                    val file = prepareMediaFile(
                        context = context,
                        item = item,
                        editingDir = editingDir,
                        extractLivePhotoVideo = extractLivePhotoVideo
                    )
                    // A missing or zero-length output fails with IllegalArgumentException carrying
                    // "No images".
                    require(file.exists() && file.length() > 0L) { "No images" }
                    CameraPickerResultItem(
                        contentUri = Uri.fromFile(file),
                        isLivePhoto = item.isLivePhoto,
                        isVideo = item.isVideo
                    )
                }
            }.awaitAll()
        }
    }

    /**
     * Tries the steps in order: a live-photo export from CameraMediaStore, then a resize for large
     * videos, then a plain copy. When export returns null, the plain path still runs.
     */
    private suspend fun prepareMediaFile(
        context: Context,
        item: CameraMediaItem,
        editingDir: File,
        extractLivePhotoVideo: Boolean
    ): File {
        if (extractLivePhotoVideo && item.isLivePhoto) {
            CameraMediaStore.exportItemLivePhoto(context, item, editingDir)?.let { return it }
        }
        if (item.isVideo && needsResize(item)) {
            return resizeVideo(context, item, editingDir)
        }

        val destinationFile = File(
            editingDir,
            "${UUID.randomUUID()}.${getFileExtension(context, item.uri, item.mimeType)}"
        )
        // The file system path is used only when it names an existing regular file; otherwise the
        // content URI is opened through the resolver.
        val sourceFile = item.dataPath
            ?.let(::File)
            ?.takeIf { file -> file.exists() && file.isFile }
        if (sourceFile != null) {
            FileInputStream(sourceFile).use { input -> copyStreamToFile(input, destinationFile) }
        } else {
            checkNotNull(context.contentResolver.openInputStream(item.uri)) { "No images" }
                .use { input -> copyStreamToFile(input, destinationFile) }
        }

        // When embedded video extraction succeeds, the copied photo is deleted and only the video
        // file is returned; when it fails, the photo copy is returned.
        if (extractLivePhotoVideo && item.isLivePhoto) {
            extractEmbeddedVideo(destinationFile, editingDir)?.let { videoFile ->
                destinationFile.delete()
                return videoFile
            }
        }
        return destinationFile
    }

    /**
     * Falls back to copying the original video without resizing when the transform fails.
     */
    private suspend fun resizeVideo(
        context: Context,
        item: CameraMediaItem,
        editingDir: File
    ): File {
        val file = File(editingDir, "${UUID.randomUUID()}.mp4")
        if (file.exists()) file.delete()
        val targetSize = computeTargetSize(item)
        return runCatching {
            resizeVideoWithTransformer(context, item.uri, file, targetSize)
            file
        }.getOrElse { error ->
            file.delete()
            // Cancellation is rethrown so that the caller's cancellation is not turned into a
            // fallback copy.
            if (error is CancellationException) throw error
            val copy = File(editingDir, "${UUID.randomUUID()}.${getFileExtension(context, item.uri, item.mimeType)}")
            // When the resolver gives no stream, the original transform error is thrown instead.
            val input = requireNotNull(context.contentResolver.openInputStream(item.uri)) { throw error }
            input.use { copyStreamToFile(it, copy) }
            copy
        }
    }

    /**
     * The Transformer is built, started and cancelled on the main thread, and the suspended call
     * resumes only after one of the listener callbacks runs.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private suspend fun resizeVideoWithTransformer(
        context: Context,
        uri: Uri,
        output: File,
        targetSize: Size
    ) = withContext(Dispatchers.Main.immediate) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val transformer = Transformer.Builder(context)
                .setVideoFrameProcessorFactory(
                    DefaultVideoFrameProcessor.Factory.Builder()
                        .setSdrWorkingColorSpace(1)
                        .build()
                )
                .setEncoderFactory(
                    DefaultEncoderFactory.Builder(context)
                        .setEnableFallback(true)
                        .setCodecPriority(-2000)
                        .build()
                )
                .setAssetLoaderFactory(
                    DefaultAssetLoaderFactory(
                        context,
                        DefaultDecoderFactory.Builder(context)
                            .setEnableDecoderFallback(true)
                            .build(),
                        Clock.DEFAULT,
                        null
                    )
                )
                .build()
            // LAYOUT_SCALE_TO_FIT fits the frame inside targetSize while keeping its aspect ratio.
            // The first Effects list holds audio processors and is empty, so only the video is
            // changed.
            val editedItem = EditedMediaItem.Builder(MediaItem.fromUri(uri))
                .setEffects(
                    Effects(
                        emptyList(),
                        listOf(
                            Presentation.createForWidthAndHeight(
                                targetSize.width,
                                targetSize.height,
                                Presentation.LAYOUT_SCALE_TO_FIT
                            )
                        )
                    )
                )
                .build()

            transformer.addListener(object : Transformer.Listener {
                override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                    // Checking isActive stops a second resume, or a resume after cancellation,
                    // from throwing.
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }

                override fun onError(
                    composition: Composition,
                    exportResult: ExportResult,
                    exportException: ExportException
                ) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(exportException)
                    }
                }
            })
            // Cancelling the coroutine also cancels the running export.
            continuation.invokeOnCancellation { transformer.cancel() }
            transformer.start(editedItem, output.absolutePath)
        }
    }

    private fun needsResize(item: CameraMediaItem): Boolean =
        item.width >= MAX_VIDEO_DIMENSION || item.height >= MAX_VIDEO_DIMENSION

    /**
     * Keeps the aspect ratio with the long side at 2000. For 3840x2160, the ratio is about 1.778
     * and the result is 2000x1125; for 2160x3840 it is 1125x2000; a square goes to the else branch
     * and becomes 2000x2000. A zero height gives an infinite or NaN ratio.
     */
    private fun computeTargetSize(item: CameraMediaItem): Size {
        val aspectRatio = item.width.toFloat() / item.height.toFloat()
        return if (item.width > item.height) {
            Size(
                TARGET_DIMENSION,
                (TARGET_DIMENSION / aspectRatio).roundToInt().coerceAtLeast(1)
            )
        } else {
            Size(
                (TARGET_DIMENSION * aspectRatio).roundToInt().coerceAtLeast(1),
                TARGET_DIMENSION
            )
        }
    }

    /**
     * Deletes only the oldest files, ordered by modification time, until 50 remain. For example,
     * 53 files lose their 3 oldest.
     */
    private fun trimEditingFolder(editingDir: File) {
        val files = editingDir.listFiles().orEmpty()
        if (files.size <= MAX_EDITING_FILES) return

        files.sortedWith(compareBy { it.lastModified() })
            .take(files.size - MAX_EDITING_FILES)
            .forEach { it.delete() }
    }

    private fun copyStreamToFile(input: InputStream, destination: File) {
        destination.outputStream().use { output -> input.copyTo(output) }
    }

    /**
     * videoLength counts bytes up to the end of the file. For a 5,000,000 byte file with a length
     * of 1,200,000, copying starts at offset 3,800,000. A length equal to or larger than the file
     * gives no video.
     */
    private fun extractEmbeddedVideo(file: File, destinationDir: File): File? {
        val videoLength = getVideoOffset(file) ?: return null
        val fileLength = file.length()
        val videoStart = fileLength - videoLength
        if (videoStart <= 0L || videoLength <= 0L) {
            return null
        }

        val output = File(destinationDir, "${java.util.UUID.randomUUID()}.mp4")
        RandomAccessFile(file, "r").use { random ->
            output.outputStream().use { stream ->
                random.seek(videoStart)
                val buffer = ByteArray(8 * 1024)
                var remaining = videoLength
                while (remaining > 0L) {
                    val read = random.read(buffer, 0, min(buffer.size.toLong(), remaining).toInt())
                    // A short file ends the loop early; the partial output is kept as long as it
                    // is not empty.
                    if (read == -1) {
                        break
                    }
                    stream.write(buffer, 0, read)
                    remaining -= read.toLong()
                }
            }
        }
        return if (output.exists() && output.length() > 0L) {
            output
        } else {
            output.delete()
            null
        }
    }

    /**
     * Returns the length of the trailing video, not a start offset. Both the MicroVideoOffset
     * attribute and a video Item Length are taken as the size of the tail. Read errors make the
     * XMP step give null, and the header scan runs instead.
     */
    private fun getVideoOffset(file: File): Long? {
        val xmp = runCatching {
            file.inputStream().buffered().use(::readXmpPacket)
        }.getOrNull()
        if (xmp != null) {
            xmp.findNumericAttribute("GCamera:MicroVideoOffset")?.let { return it }
            // Matches Item or Container:Item tags, self-closing or not, and captures their
            // attribute text. Only the first matching tag that has a numeric Length is used.
            Regex("<(?:Container:)?Item\\b([^>]*)/?>")
                .findAll(xmp)
                .forEach { match ->
                    val attrs = match.groupValues[1]
                    val mime = attrs.extractXmpAttribute("Mime")
                    val semantic = attrs.extractXmpAttribute("Semantic")
                    if (mime?.startsWith("video", ignoreCase = true) == true ||
                        semantic == "MotionPhoto"
                    ) {
                        attrs.extractXmpAttribute("Length")?.toLongOrNull()?.let {
                            return it
                        }
                    }
                }
        }

        return parseLiveVideoLength(file)
    }

    /**
     * Matches name="123" or name='123' with optional spaces around the equals sign; the name is
     * escaped so that a colon in it is literal.
     */
    private fun String.findNumericAttribute(name: String): Long? {
        val expression = Regex("${Regex.escape(name)}\\s*=\\s*[\"'](\\d+)[\"']")
        return expression.find(this)?.groupValues?.getOrNull(1)?.toLongOrNull()
    }

    /**
     * Allows an optional Container: or Item: prefix, so Item:Mime="video/mp4" yields video/mp4.
     * Empty values do not match.
     */
    private fun String.extractXmpAttribute(name: String): String? {
        val expression = Regex(
            "(?:Container:|Item:)?${Regex.escape(name)}\\s*=\\s*[\"']([^\"']+)[\"']"
        )
        return expression.find(this)?.groupValues?.getOrNull(1)
    }

    // Fallback: derives the video length from a "LIVE_<n>" marker in the file header.
    private fun parseLiveVideoLength(file: File): Long? {
        // Only the first MAX_HEADER_BYTES bytes are examined, and a single read call may return
        // fewer than that.
        val header = ByteArray(MAX_HEADER_BYTES)
        val read = file.inputStream().use { it.read(header) }
        if (read <= 0) {
            return null
        }
        val text = String(header, 0, read, Charsets.UTF_8)
        // The anchors cover the whole text and the dot does not cross line terminators, so a line
        // break inside the header prevents a match.
        val match = Regex("^.*LIVE_(\\d+).*$").find(text)
        val declaredMotionLength = match?.groupValues?.getOrNull(1)?.toLongOrNull()
        // Used only when the declared number is larger than the bytes read. For example, with 20
        // bytes read and a declared value of 5000, the result is 5000 - 20 + 60 = 5040.
        return if (declaredMotionLength != null && declaredMotionLength > read) {
            declaredMotionLength - read + read * 3L
        } else {
            null
        }
    }

    // Walks the JPEG segments and returns the XMP packet of the first matching APP1 segment.
    private fun readXmpPacket(input: BufferedInputStream): String? {
        // A JPEG must open with FF D8; any other start means no XMP packet.
        if (input.read() != 0xFF || input.read() != 0xD8) return null
        while (true) {
            var marker = input.read()
            if (marker != 0xFF) return null
            // Extra FF fill bytes before a marker are skipped.
            while (marker == 0xFF) marker = input.read()
            // The scan stops at end of stream, at end of image, or at start of scan, because
            // metadata segments come before the image data.
            if (marker == -1 || marker == 0xD9 || marker == 0xDA) return null
            // Restart markers and TEM have no length field, so the scan moves straight to the next
            // marker.
            if (marker in 0xD0..0xD7 || marker == 0x01) continue

            val lengthHigh = input.read()
            val lengthLow = input.read()
            if (lengthHigh == -1 || lengthLow == -1) return null
            // The stored length includes its own two bytes. For example, 0x01 0x10 gives 272,
            // leaving 270 bytes of payload.
            val segmentLength = ((lengthHigh shl 8) or lengthLow) - 2
            if (segmentLength < 0) return null
            // Several APP1 segments can exist, with Exif usually first, so the scan continues
            // until one starts with the XMP signature.
            if (marker == 0xE1) {
                val bytes = input.readBytes(segmentLength)
                if (bytes.size >= XMP_HEADER_BYTES.size &&
                    bytes.copyOfRange(0, XMP_HEADER_BYTES.size).contentEquals(XMP_HEADER_BYTES)
                ) {
                    return bytes.decodeToString(XMP_HEADER_BYTES.size, bytes.size)
                }
            } else {
                // A truncated segment ends the scan.
                if (input.readBytes(segmentLength).size != segmentLength) return null
            }
        }
    }

    /**
     * At end of stream, returns only the bytes actually read, so a caller can detect truncation by
     * comparing the size.
     */
    private fun BufferedInputStream.readBytes(length: Int): ByteArray {
        val bytes = ByteArray(length)
        var offset = 0
        while (offset < length) {
            val read = read(bytes, offset, length - offset)
            if (read == -1) return bytes.copyOf(offset)
            offset += read
        }
        return bytes
    }

    /**
     * Uses the resolver's type first, then the item's own MIME type. Without a known mapping, it
     * uses the URI's extension if it has 1 to 5 characters: "clip.mov" gives "mov", while "photo"
     * gives "jpg".
     */
    private fun getFileExtension(context: Context, uri: Uri, mimeType: String?): String {
        val resolvedMimeType = context.contentResolver.getType(uri)?.lowercase()
            ?: mimeType?.lowercase()
        resolvedMimeType
            ?.let(MimeTypeMap.getSingleton()::getExtensionFromMimeType)
            ?.let { return it }

        return uri.lastPathSegment
            ?.substringAfterLast('.', "")
            ?.takeIf { extension -> extension.isNotBlank() && extension.length <= 5 }
            ?: "jpg"
    }

    /**
     * Number of leading bytes checked for the LIVE_ marker.
     */
    private const val MAX_HEADER_BYTES = 20
    /**
     * The standard XMP namespace signature, ending in a NUL byte, that begins an XMP APP1 segment.
     */
    private val XMP_HEADER_BYTES = "http://ns.adobe.com/xap/1.0/\u0000".encodeToByteArray()
}

/**
 * Reduces a mixed list to one kind: a single live photo makes the whole list "live_photo",
 * otherwise any video makes it "video". An empty list gives "image".
 */
internal fun summarizeMediaType(uris: List<CameraPickerResultItem>): String = when {
    uris.any { it.isLivePhoto } -> "live_photo"
    uris.any { it.isVideo } -> "video"
    else -> "image"
}

/**
 * Gives one kind per item in the same order, with the same live photo over video precedence.
 */
internal fun List<CameraPickerResultItem>.toMediaTypes(): List<String> = map {
    when {
        it.isLivePhoto -> "live_photo"
        it.isVideo -> "video"
        else -> "image"
    }
}
