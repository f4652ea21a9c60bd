package com.miroto.camera.livephoto

import java.io.File

/**
 * OPPO, realme and OnePlus galleries read the standard motion photo container, so their files are
 * written like the generic ones.
 */
internal object ArchiveEncryptor {
    fun write(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File,
        presentationTimestampMicros: Long
    ): LivePhotoConverter.WriterResult =
        MotionPhotoFileWriter.write(jpegBytes, videoFile, outputFile, presentationTimestampMicros)
}
