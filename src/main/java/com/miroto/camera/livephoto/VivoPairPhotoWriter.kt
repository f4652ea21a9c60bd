/*
 * Writes the vivo two-file live format. The cover JPEG goes to a .jpg file, and the whole video
 * goes to an .mp4 with the same base name beside it. One freshly generated trailer is appended to
 * both files, and that shared ID ties the pair together. Existing files at either path are
 * overwritten.
 */
package com.miroto.camera.livephoto

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.Random

/**
 * vivo 双文件实况格式：
 * JPEG 与同名 MP4 两个文件末尾各追加同一段尾部数据，其中含 28 字节 ID。
 */
object VivoPairPhotoWriter {

    private const val ID_LENGTH = 28
    private const val JPG_EXTENSION = ".jpg"
    private const val MP4_EXTENSION = ".mp4"

    /**
     * The ID is the epoch milliseconds plus the hex of a random int, padded with '0' and cut to 28
     * characters. The trailer is 4 lead bytes, the ID, then 15 fixed bytes.
     */
    private fun createTrailer(): ByteArray {
        val id = buildString(ID_LENGTH) {
            append(System.currentTimeMillis())
            append(Integer.toHexString(Random().nextInt()))
            while (length < ID_LENGTH) append('0')
        }
        return byteArrayOf(0x00, 0x00, 0x00, 0x2F) +
            id.toByteArray(Charsets.UTF_8).copyOfRange(0, ID_LENGTH.coerceAtMost(id.length)) +
            byteArrayOf(
                0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),
                0x1B, 0x2A, 0x39, 0x48, 0x57, 0x66, 0x75,
                0x84.toByte(), 0x93.toByte(), 0xA2.toByte(), 0xB3.toByte(),
            )
    }

    /**
     * The check ignores case, so photo.JPG is kept, while clip.mp4 becomes clip.jpg in the same
     * directory.
     */
    private fun ensureJpgExtension(outputFile: File): File {
        return if (outputFile.name.lowercase(Locale.ROOT).endsWith(JPG_EXTENSION)) {
            outputFile
        } else {
            File(outputFile.parentFile, outputFile.nameWithoutExtension + JPG_EXTENSION)
        }
    }

    fun write(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File,
    ): LivePhotoConverter.WriterResult {
        val finalOutput = ensureJpgExtension(outputFile)
        // The sibling takes the JPEG's base name, so photo.JPG pairs with photo.mp4.
        val siblingMp4 = File(finalOutput.parentFile, finalOutput.nameWithoutExtension + MP4_EXTENSION)
        val trailer = createTrailer()

        FileOutputStream(finalOutput).use { out ->
            out.write(jpegBytes)
            out.write(trailer)
            out.flush()
        }

        // The video is copied in full before the trailer, so the source file itself is never
        // modified.
        FileOutputStream(siblingMp4).use { out ->
            videoFile.inputStream().use { input -> input.copyTo(out) }
            out.write(trailer)
            out.flush()
        }

        return LivePhotoConverter.WriterResult(
            outputFile = finalOutput,
            companionVideoFile = siblingMp4,
            coverJpegSize = jpegBytes.size,
        )
    }
}
