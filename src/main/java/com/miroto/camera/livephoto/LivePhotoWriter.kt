package com.miroto.camera.livephoto

import java.io.File
import java.io.FileOutputStream

/**
 * 将标准 JPEG 和 MP4 拼接为 Live Photo 文件
 */
object LivePhotoWriter {

    /**
     * Exif APP1 segment with one IFD0 entry pointing to an Exif IFD that holds tag 0x8897 = 1.
     * Length 56 = 2 length bytes + 6 "Exif\0\0" + 8 TIFF + 20 IFD0 + 20 Exif IFD. IFD offsets
     * count from the TIFF header, so IFD0 (8 + 18 bytes) plus 2 padding puts the Exif IFD at 28.
     */
    private val exifHeader = byteArrayOf(
        0xFF.toByte(), 0xE1.toByte(), 0x00, 0x38.toByte(), // APP1, Len 56
        0x45, 0x78, 0x69, 0x66, 0x00, 0x00, // "Exif\0\0"

        // TIFF Header
        0x49, 0x49, 0x2A, 0x00, 0x08, 0x00, 0x00, 0x00, // TIFF header

        // IFD0 Table
        0x01, 0x00, // 1 entry
        0x69, 0x87.toByte(), // Tag: 0x8769 (ExifIFD)
        0x04, 0x00, // Type: LONG
        0x01, 0x00, 0x00, 0x00, // Count: 1
        0x1C, 0x00, 0x00, 0x00, // Value: 28

        // Next IFD offset
        0x00, 0x00, 0x00, 0x00,

        // Padding
        0x00, 0x00,

        // Exif IFD Table (offset 28)
        0x01, 0x00, // 1 entry
        0x97.toByte(), 0x88.toByte(), // Tag: 0x8897
        0x01, 0x00, // Type: BYTE
        0x01, 0x00, 0x00, 0x00, // Count: 1
        0x01, 0x00, 0x00, 0x00, // Value: 1

        // Next IFD offset
        0x00, 0x00, 0x00, 0x00,

        // Padding
        0x00, 0x00
    )

    /**
     * 写入 Live Photo 文件
     * 
     * @param jpegBytes 标准 JPEG 字节
     * @param videoFile MP4 视频文件
     * @param outputFile 输出文件路径
     * @param presentationTimestampMicros 封面时间戳
     * @return 写入结果
     */
    fun writeLivePhoto(
        jpegBytes: ByteArray,
        videoFile: File,
        outputFile: File,
        presentationTimestampMicros: Long
    ): LivePhotoConverter.WriterResult {
        // The offsets are built from the video length before anything is written, so the MP4 must
        // be appended unchanged right after the JPEG.
        val videoSize = videoFile.length()
        val offsets = MotionPhotoOffsets.compute(videoSize, presentationTimestampMicros, LivePhotoVendor.XIAOMI)

        // Opening the stream truncates any existing output file.
        FileOutputStream(outputFile).use { fos ->
            // 1. 注入 XMP 到 JPEG
            var finalJpegBytes = JpegMotionPhotoWriter.injectXmp(jpegBytes, offsets)

            // 2. 注入 Exif Tag (0x8897)
            finalJpegBytes = JpegMotionPhotoWriter.injectExif(finalJpegBytes, exifHeader)

            // 3. 写入 JPEG
            fos.write(finalJpegBytes)

            // 4. 写入 MP4
            FileCopier.copyFile(videoFile, fos)

            fos.flush()

            // coverJpegSize is only the JPEG part, not the total file size including the MP4.
            return LivePhotoConverter.WriterResult(
                coverJpegSize = finalJpegBytes.size,
                outputFile = outputFile
            )
        }
    }
}
