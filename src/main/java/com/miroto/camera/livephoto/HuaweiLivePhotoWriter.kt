/*
 * Builds one output file from the cover JPEG, then the whole video, then a fixed-layout text tail.
 * The tail is a header followed by two fields, each space-padded to 20 characters, holding the
 * video duration and a size value. The duration comes from MediaMetadataRetriever and falls back
 * to 0 when it is missing or not a number.
 */
package com.miroto.camera.livephoto

import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

internal object HuaweiLivePhotoWriter {
    private const val HEADER = "v3_f31_n            "
    private const val FIELD_WIDTH = 20
    private const val DURATION_PREFIX = "0:"
    private const val LIVE_PREFIX = "LIVE_"

    fun write(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File
    ): LivePhotoConverter.WriterResult {
        val durationMs = readVideoDurationMs(videoFile)

        val tailInfo = buildString {
            append(HEADER)
            append("$DURATION_PREFIX$durationMs".padEnd(FIELD_WIDTH, ' '))
            // The size field is the video length plus FIELD_WIDTH, so a 1,000,000-byte video gives
            // "LIVE_1000020". padEnd never truncates, so a longer value would widen the tail.
            append("$LIVE_PREFIX${videoFile.length() + FIELD_WIDTH}".padEnd(FIELD_WIDTH, ' '))
        }.toByteArray(Charsets.UTF_8)

        FileOutputStream(outputFile).use { output ->
            output.write(jpegBytes)
            FileCopier.copyFile(videoFile, output)
            output.write(tailInfo)
            output.flush()
        }

        return LivePhotoConverter.WriterResult(
            coverJpegSize = jpegBytes.size,
            outputFile = outputFile
        )
    }

    private fun readVideoDurationMs(videoFile: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoFile.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } finally {
            runCatching { retriever.release() }
        }
    }
}
