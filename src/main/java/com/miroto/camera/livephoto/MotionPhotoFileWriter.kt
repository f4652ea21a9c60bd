/*
 * Writes a motion photo: the cover JPEG with an injected APP1 payload, followed directly by the
 * video bytes. The payload comes from MotionPhotoOffsets.compute, given the video size and the
 * presentation timestamp.
 */
package com.miroto.camera.livephoto

import java.io.File
import java.io.FileOutputStream

internal object MotionPhotoFileWriter {
    fun write(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File,
        presentationTimestampMicros: Long
    ): LivePhotoConverter.WriterResult {
        // Missing parent directories are created so that opening the output stream can succeed.
        outputFile.parentFile?.mkdirs()
        val videoSize = videoFile.length()
        val offsets = MotionPhotoOffsets.compute(videoSize, presentationTimestampMicros)
        val updatedBytes = JpegMotionPhotoWriter.injectXmp(jpegBytes, offsets)

        FileOutputStream(outputFile).use { output ->
            output.write(updatedBytes)
            FileCopier.copyFile(videoFile, output)
            output.flush()
        }

        // coverJpegSize is the size after injection, which is the offset where the video bytes begin.
        return LivePhotoConverter.WriterResult(
            coverJpegSize = updatedBytes.size,
            outputFile = outputFile
        )
    }
}
