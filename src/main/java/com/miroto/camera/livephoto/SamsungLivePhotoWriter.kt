/*
 * Writes a motion photo as the cover JPEG with injected XMP, followed by a fixed ASCII marker and
 * then the raw video bytes.
 */
package com.miroto.camera.livephoto

import java.io.File
import java.io.FileOutputStream

/**
 * Samsung motion photo: the XMP-tagged JPEG, the "MotionPhoto_Data" marker, then the video.
 */
internal object SamsungLivePhotoWriter {
    private val MARKER = "MotionPhoto_Data".toByteArray(Charsets.US_ASCII)

    fun write(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File,
        presentationTimestampMicros: Long
    ): LivePhotoConverter.WriterResult {
        outputFile.parentFile?.mkdirs()
        // The marker's byte length is passed as the padding, since the marker sits between the
        // JPEG and the video.
        val offsets = MotionPhotoOffsets.compute(videoFile.length(), presentationTimestampMicros, LivePhotoVendor.SAMSUNG, MARKER.size)
        val updatedBytes = JpegMotionPhotoWriter.injectXmp(jpegBytes, offsets)
        FileOutputStream(outputFile).use { output ->
            output.write(updatedBytes)
            output.write(MARKER)
            FileCopier.copyFile(videoFile, output)
            output.flush()
        }
        // coverJpegSize is the size after XMP injection, which is the byte offset where the marker
        // begins.
        return LivePhotoConverter.WriterResult(
            coverJpegSize = updatedBytes.size,
            outputFile = outputFile
        )
    }
}
