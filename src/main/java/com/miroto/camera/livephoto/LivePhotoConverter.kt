/*
 * Turns a video file into a single live-photo output. On the default dispatcher it validates the
 * request, picks a vendor from the manufacturer name and gets a cover bitmap, either from a
 * supplied image or from a video frame. It encodes that bitmap to JPEG at a quality chosen per
 * vendor and hands the bytes to one vendor-specific writer. Progress goes out as steps 0 through 4
 * of 4, in a fixed order. convert owns the cover bitmap and recycles it right after encoding, so
 * the decode and scale helpers must return a bitmap that nothing else holds.
 */
package com.miroto.camera.livephoto

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import androidx.annotation.WorkerThread
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 视频 → 实况照片 转换器。
 *
 * 提取或解码封面帧，按厂商选择 JPEG 质量，并交由对应厂商的写入器封装实况文件。
 */
object LivePhotoConverter {

    /**
     * Longest edge, in pixels, allowed for a cover bitmap after decoding or frame extraction;
     * twice this value is also the subsampling threshold.
     */
    private const val MAX_COVER_DIMENSION = 1920

    suspend fun convert(
        request: LivePhotoConversionRequest,
        onProgress: ((LivePhotoConversionProgress) -> Unit)? = null,
    ): LivePhotoConversionResult = withContext(Dispatchers.Default) {
        // All three checks run before any directory is created or any progress is sent, so bad
        // input fails with IllegalArgumentException and leaves no side effects.
        require(request.videoFileHandle.exists()) { "Video file does not exist: ${request.videoFileHandle}" }
        require(request.videoFileHandle.isFile) { "Video path is not a file: ${request.videoFileHandle}" }
        require(request.jpegQualityLevel in 0..100) { "jpegQuality must be in 0..100" }

        // The mkdirs result is ignored, so a failure here only shows up later, when a writer opens
        // the output.
        request.outputFileHandle.parentFile?.mkdirs()
        notifyProgress(onProgress, LivePhotoExportStage.PREPARING, 0, 4, "正在准备实况转换")

        val vendor = ManufacturerClassifier.classify(request.manufacturerName)
        notifyProgress(onProgress, LivePhotoExportStage.EXTRACTING_FRAME, 1, 4, "正在提取封面帧")

        // A cover path that is missing or is a directory is dropped without notice, and the frame
        // at coverTimeMillis is used instead.
        val customCover = request.coverImage?.takeIf { it.exists() && it.isFile }
        val coverBitmap: Bitmap = if (customCover != null) {
            decodeCoverFromFile(customCover)
        } else {
            extractFrameFromVideo(
                videoFile = request.videoFileHandle,
                coverTimeMs = request.coverTimeMillis,
            )
        }

        notifyProgress(onProgress, LivePhotoExportStage.ENCODING_JPEG, 2, 4, "正在编码封面图")
        // The finally recycles the bitmap even when encoding throws, so coverBitmap must not be
        // used after this block.
        val coverBytes = try {
            compressJpeg(
                bitmap = coverBitmap,
                quality = qualityFor(vendor, request.jpegQualityLevel),
            )
        } finally {
            coverBitmap.recycle()
        }

        notifyProgress(onProgress, LivePhotoExportStage.PACKAGING, 3, 4, "正在封装实况文件")
        // GENERIC, and any vendor not listed, falls through to MotionPhotoFileWriter. A writer may
        // write somewhere other than outputFileHandle, so the result takes its path and size from
        // writerResult.
        val writerResult = when (vendor) {
            LivePhotoVendor.SAMSUNG -> SamsungLivePhotoWriter.write(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
                presentationTimestampMicros = request.presentationTimeMicros,
            )
            LivePhotoVendor.HUAWEI -> HuaweiLivePhotoWriter.write(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
            )
            LivePhotoVendor.XIAOMI -> LivePhotoWriter.writeLivePhoto(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
                presentationTimestampMicros = request.presentationTimeMicros,
            )
            LivePhotoVendor.VIVO -> VivoPairPhotoWriter.write(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
            )
            LivePhotoVendor.OPPO_LIKE -> ArchiveEncryptor.write(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
                presentationTimestampMicros = request.presentationTimeMicros,
            )
            else -> MotionPhotoFileWriter.write(
                jpegBytes = coverBytes,
                videoFile = request.videoFileHandle,
                outputFile = request.outputFileHandle,
                presentationTimestampMicros = request.presentationTimeMicros,
            )
        }

        notifyProgress(onProgress, LivePhotoExportStage.COMPLETED, 4, 4, "实况文件已生成")
        // coverTimeMs reports the requested time even when a custom cover image was used.
        LivePhotoConversionResult(
            outputFile = writerResult.outputFile,
            companionVideoFile = writerResult.companionVideoFile,
            coverTimeMs = request.coverTimeMillis,
            containerMode = vendor,
            coverJpegSize = writerResult.coverJpegSize,
            outputSize = writerResult.outputFile.length(),
        )
    }

    /**
     * Only XIAOMI and VIVO honour the requested quality. A request of 70 still gives 100 for
     * SAMSUNG and 95 for GENERIC. The when has no else, so a new vendor needs a branch here.
     */
    private fun qualityFor(vendor: LivePhotoVendor, requested: Int): Int = when (vendor) {
        LivePhotoVendor.SAMSUNG -> 100
        LivePhotoVendor.HUAWEI, LivePhotoVendor.GENERIC -> 95
        LivePhotoVendor.OPPO_LIKE -> 100
        LivePhotoVendor.XIAOMI, LivePhotoVendor.VIVO -> requested
    }

    private fun notifyProgress(
        onProgress: ((LivePhotoConversionProgress) -> Unit)?,
        stage: LivePhotoExportStage,
        currentStep: Int,
        totalSteps: Int,
        message: String,
    ) {
        onProgress?.invoke(
            LivePhotoConversionProgress(
                stage = stage,
                currentStep = currentStep,
                totalSteps = totalSteps,
                message = message,
            ),
        )
    }

    @WorkerThread
    private fun decodeCoverFromFile(file: File): Bitmap {
        // This first pass only fills outWidth and outHeight, without allocating pixels; for an
        // undecodable file they stay non-positive and the sample size falls back to 1.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val sampleSize = calculateInSampleSize(
            width = bounds.outWidth,
            height = bounds.outHeight,
            requestedMax = MAX_COVER_DIMENSION,
        )

        // An 8000x6000 photo decodes at sample 4 to 2000x1500, and scaleToFit then brings it to
        // 1920x1440.
        val decode = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = BitmapFactory.decodeFile(file.absolutePath, decode)
            ?: error("Unable to decode cover image from ${file.absolutePath}")
        return scaleToFit(decoded, MAX_COVER_DIMENSION)
            ?: error("Unable to decode cover image from ${file.absolutePath}")
    }

    @WorkerThread
    private fun extractFrameFromVideo(videoFile: File, coverTimeMs: Long): Bitmap {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFile.absolutePath)
            // Negative times are clamped to 0 before milliseconds become microseconds, so 1500 ms
            // becomes 1,500,000 µs.
            val targetUs = (coverTimeMs.coerceAtLeast(0L)) * 1_000

            // A scaled frame is already within bounds and is returned as is. Otherwise a full-size
            // sync frame near the target is tried, then a frame fetched without a time, and that
            // result is scaled here.
            val preferred = extractScaledFrame(retriever, targetUs)
            if (preferred != null) {
                return preferred
            }

            val fallback = retriever.getFrameAtTime(targetUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: retriever.getFrameAtTime()
            return scaleToFit(fallback, MAX_COVER_DIMENSION)
                ?: error("Unable to extract cover frame from ${videoFile.absolutePath}")
        } finally {
            // A failure to release is swallowed, so it cannot replace the returned bitmap or an
            // exception already thrown.
            runCatching { retriever.release() }
        }
    }

    private fun extractScaledFrame(
        retriever: MediaMetadataRetriever,
        timeUs: Long,
    ): Bitmap? {
        // getScaledFrameAtTime exists only from API 27. Returning null on older devices, on
        // missing size metadata, or when the call throws sends the caller to the unscaled path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return null
        val width = retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            ?.toIntOrNull() ?: return null
        val height = retriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            ?.toIntOrNull() ?: return null
        val (targetW, targetH) = computeScaledSize(width, height, MAX_COVER_DIMENSION)
        return runCatching {
            retriever.getScaledFrameAtTime(
                timeUs,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                targetW,
                targetH,
            )
        }.getOrNull()
    }

    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        requestedMax: Int,
    ): Int {
        // Unknown bounds mean no subsampling. Otherwise the sample doubles until both edges are at
        // most twice requestedMax: for 8000x6000 and 1920 it goes 1, 2, 4.
        if (width <= 0 || height <= 0) return 1
        var sample = 1
        while ((width / sample) > requestedMax * 2 || (height / sample) > requestedMax * 2) {
            sample *= 2
        }
        return sample
    }

    private fun scaleToFit(source: Bitmap?, maxDimension: Int): Bitmap? {
        if (source == null) {
            return null
        }

        val (targetWidth, targetHeight) = computeScaledSize(source.width, source.height, maxDimension)
        // When no scaling is needed, the same instance is returned. Otherwise the source is
        // recycled, so callers must not touch the bitmap they passed in.
        if (targetWidth == source.width && targetHeight == source.height) {
            return source
        }

        return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true).also {
            source.recycle()
        }
    }

    private fun computeScaledSize(
        width: Int,
        height: Int,
        maxDimension: Int,
    ): Pair<Int, Int> {
        // Non-positive sizes yield a square of maxDimension, so extractScaledFrame would then ask
        // for 1920x1920.
        if (width <= 0 || height <= 0) {
            return maxDimension to maxDimension
        }

        val currentMax = max(width, height)
        if (currentMax <= maxDimension) {
            return width to height
        }

        // Both edges use the same ratio, each kept at least 1 pixel; 3840x2160 gives ratio 0.5 and
        // 1920x1080.
        val ratio = maxDimension / currentMax.toFloat()
        return max(1, (width * ratio).roundToInt()) to max(1, (height * ratio).roundToInt())
    }

    private fun compressJpeg(bitmap: Bitmap, quality: Int): ByteArray {
        val output = ByteArrayOutputStream()
        // compress signals failure by its return value, not by an exception, so the failure is
        // turned into an IllegalStateException here.
        val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
        if (!ok) {
            error("Failed to encode cover frame as JPEG")
        }
        return output.toByteArray()
    }

    /**
     * companionVideoFile defaults to null and is set by writers that produce a second file, as
     * VivoPairPhotoWriter does.
     */
    data class WriterResult(
        val coverJpegSize: Int,
        val outputFile: File,
        val companionVideoFile: File? = null,
    )
}
