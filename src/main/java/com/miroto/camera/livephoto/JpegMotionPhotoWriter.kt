/*
 * Edits JPEG byte streams at the segment level. injectXmp wraps an XMP payload in an APP1 segment
 * and splices it in after the header segments. injectExif parses the stream into a segment list,
 * replaces or inserts the EXIF APP1 segment, and serializes the list back. findJpegEndOffset walks
 * the markers to find where a JPEG ends inside a larger buffer. Every input must begin with the
 * SOI marker, or a require call throws IllegalArgumentException.
 */
package com.miroto.camera.livephoto

import java.io.ByteArrayOutputStream

internal object JpegMotionPhotoWriter {
    private val SOI_MARKER = byteArrayOf(JPEG_MARKER_PREFIX.toByte(), JPEG_SOI.toByte())
    private val XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8)
    private val JPEG_EXIF_HEADER = byteArrayOf(0x45, 0x78, 0x69, 0x66, 0x00, 0x00)

    /**
     * length holds the declared segment length for ordinary segments and -1 for SOS and EOI.
     * serializeSegments uses its sign to decide whether to write two length bytes.
     */
    private data class JpegSegment(
        val marker: Int,
        val payload: ByteArray,
        val length: Int
    )

    /**
     * The caller's bytes become the APP1 payload unchanged; no namespace prefix is added here.
     */
    fun injectXmp(jpegBytes: ByteArray, xmpBytes: ByteArray): ByteArray {
        require(jpegBytes.size >= 4 && jpegBytes[0] == SOI_MARKER[0] && jpegBytes[1] == SOI_MARKER[1]) {
            "Input is not a valid JPEG stream"
        }
        val xmpSegment = buildXmpApp1Segment(xmpBytes)
        return insertApp1Segments(jpegBytes, listOf(xmpSegment))
    }

    /**
     * Unlike injectXmp, this rebuilds the whole stream. It throws on malformed markers and drops
     * any bytes after EOI.
     */
    fun injectExif(jpegBytes: ByteArray, exifApp1Segment: ByteArray): ByteArray {
        val segments = parseJpegSegments(jpegBytes)
        val updatedSegments = upsertExifSegment(segments, exifApp1Segment)
        return serializeSegments(updatedSegments)
    }

    /**
     * All segments are written, in list order, at a single offset, so the result size is the input
     * size plus the segment sizes. Each entry must be a complete marker-plus-length segment.
     */
    fun insertApp1Segments(jpegBytes: ByteArray, app1Segments: List<ByteArray>): ByteArray {
        require(jpegBytes.size >= 4 && jpegBytes[0] == SOI_MARKER[0] && jpegBytes[1] == SOI_MARKER[1]) {
            "Input is not a valid JPEG stream"
        }

        val insertPosition = findSegmentsEnd(jpegBytes)

        val out = ByteArrayOutputStream(jpegBytes.size + app1Segments.sumOf { it.size })
        out.write(jpegBytes, 0, insertPosition)
        app1Segments.forEach { out.write(it) }
        out.write(jpegBytes, insertPosition, jpegBytes.size - insertPosition)
        return out.toByteArray()
    }

    fun buildXmpApp1Segment(xmpBytes: ByteArray): ByteArray {
        // The length counts its own two bytes but not the marker. For example, 100 payload bytes
        // give a length of 102, written as 0x00 0x66, and the cap allows at most 65,533 payload
        // bytes.
        val segmentLength = xmpBytes.size + 2
        require(segmentLength <= 0xFFFF) { "XMP payload too large for APP1 segment" }

        val out = ByteArrayOutputStream(xmpBytes.size + 4)
        out.write(JPEG_MARKER_PREFIX)
        out.write(JPEG_APP1)
        out.write((segmentLength ushr 8) and 0xFF)
        out.write(segmentLength and 0xFF)
        out.write(xmpBytes)
        return out.toByteArray()
    }

    /**
     * Starts after SOI and hops from segment to segment. It returns the offset just past EOI, or
     * the offset of a byte that is not 0xFF where a marker was expected. It returns bytes.size on
     * SOS, on a truncated or bad length, or at the end of the buffer.
     */
    fun findJpegEndOffset(bytes: ByteArray): Int {
        var index = 2
        while (index + 1 < bytes.size) {
            if (bytes[index] != JPEG_MARKER_PREFIX.toByte()) return index

            val marker = bytes[index + 1].toInt() and 0xFF
            when (marker) {
                JPEG_EOI -> return index + 2
                JPEG_SOS -> return bytes.size
                JPEG_TEM -> {
                    index += 2
                    continue
                }
            }

            // RST0 to RST7 and TEM stand alone with no length field, so only their two marker
            // bytes are skipped.
            if (marker in 0xD0..0xD7 || marker == JPEG_TEM) {
                index += 2
                continue
            }

            if (index + 3 >= bytes.size) break

            val segmentLength = ((bytes[index + 2].toInt() and 0xFF) shl 8) or
                (bytes[index + 3].toInt() and 0xFF)
            // At index 2, a length of 0x0010 moves index to 20. A length below 2, or one that runs
            // past the buffer, stops the walk.
            if (segmentLength < 2 || index + 2 + segmentLength > bytes.size) {
                break
            }
            index += 2 + segmentLength
        }

        return bytes.size
    }

    /**
     * Each payload is copied out without its marker and length bytes, and extra 0xFF fill bytes
     * before a marker are consumed and not kept. For SOS, everything after the marker is kept,
     * including its length bytes and the entropy data, so serializing restores those bytes
     * unchanged. Parsing stops at SOS or EOI.
     */
    private fun parseJpegSegments(jpegBytes: ByteArray): MutableList<JpegSegment> {
        require(jpegBytes.size >= 4 && jpegBytes[0] == SOI_MARKER[0] && jpegBytes[1] == SOI_MARKER[1]) {
            "Input is not a valid JPEG stream"
        }

        var index = 2
        val segments = mutableListOf<JpegSegment>()

        while (index + 1 < jpegBytes.size) {
            require(jpegBytes[index] == JPEG_MARKER_PREFIX.toByte()) {
                "Invalid JPEG marker at offset $index"
            }

            var markerOffset = index + 1
            while (markerOffset < jpegBytes.size && jpegBytes[markerOffset] == JPEG_MARKER_PREFIX.toByte()) {
                markerOffset++
            }
            require(markerOffset < jpegBytes.size) { "Unexpected end of JPEG stream" }

            val marker = jpegBytes[markerOffset].toInt() and 0xFF
            val segmentDataOffset = markerOffset + 1

            if (marker == JPEG_SOS) {
                segments.add(
                    JpegSegment(
                        marker = marker,
                        payload = jpegBytes.copyOfRange(segmentDataOffset, jpegBytes.size),
                        length = -1
                    )
                )
                break
            }

            if (marker == JPEG_EOI) {
                segments.add(JpegSegment(marker = marker, payload = ByteArray(0), length = -1))
                break
            }

            require(segmentDataOffset + 2 <= jpegBytes.size) { "Unexpected end of JPEG segment length" }
            val segmentLength = ((jpegBytes[segmentDataOffset].toInt() and 0xFF) shl 8) or
                (jpegBytes[segmentDataOffset + 1].toInt() and 0xFF)
            require(segmentLength >= 2 && segmentDataOffset + segmentLength <= jpegBytes.size) {
                "Invalid JPEG segment length at offset $segmentDataOffset"
            }

            val payloadOffset = segmentDataOffset + 2
            val nextSegmentOffset = segmentDataOffset + segmentLength
            segments.add(
                JpegSegment(
                    marker = marker,
                    payload = jpegBytes.copyOfRange(payloadOffset, nextSegmentOffset),
                    length = segmentLength
                )
            )
            index = nextSegmentOffset
        }

        return segments
    }

    /**
     * Only the first APP1 segment whose payload starts with the six-byte EXIF header is replaced.
     * When there is none, the new segment goes right after a leading APP0, or first otherwise.
     */
    private fun upsertExifSegment(
        segments: MutableList<JpegSegment>,
        exifApp1Segment: ByteArray
    ): MutableList<JpegSegment> {
        val exifSegment = parseApp1(exifApp1Segment)
        val existingIndex = segments.indexOfFirst { segment ->
            segment.marker == JPEG_APP1 &&
                segment.payload.size >= JPEG_EXIF_HEADER.size &&
                segment.payload.copyOfRange(0, JPEG_EXIF_HEADER.size).contentEquals(JPEG_EXIF_HEADER)
        }

        if (existingIndex >= 0) {
            segments[existingIndex] = exifSegment
        } else {
            val insertIndex = if (segments.firstOrNull()?.marker == JPEG_APP0) 1 else 0
            segments.add(insertIndex, exifSegment)
        }
        return segments
    }

    private fun upsertXmpSegment(
        segments: MutableList<JpegSegment>,
        xmpApp1Segment: ByteArray
    ): MutableList<JpegSegment> {
        val xmpSegment = parseApp1(xmpApp1Segment)
        segments.forEachIndexed { index, segment ->
            if (segment.marker == JPEG_APP1 &&
                segment.payload.size >= XMP_NAMESPACE.size &&
                segment.payload.copyOfRange(0, XMP_NAMESPACE.size).contentEquals(XMP_NAMESPACE)
            ) {
                segments[index] = xmpSegment
                return segments
            }
        }

        val insertIndex = if (segments.firstOrNull()?.marker == JPEG_APP1) 1 else 0
        segments.add(insertIndex, xmpSegment)
        return segments
    }

    /**
     * SOI is written once here because parseJpegSegments never stores it. Length bytes are written
     * only for segments with a positive length.
     */
    private fun serializeSegments(segments: List<JpegSegment>): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(SOI_MARKER)
        segments.forEach { segment ->
            out.write(JPEG_MARKER_PREFIX)
            out.write(segment.marker)
            if (segment.length > 0) {
                out.write((segment.length ushr 8) and 0xFF)
                out.write(segment.length and 0xFF)
            }
            out.write(segment.payload)
        }
        return out.toByteArray()
    }

    // Offset right after the header segments, before SOS/EOI or the first unparsable marker.
    private fun findSegmentsEnd(jpegBytes: ByteArray): Int {
        var index = 2
        while (index + 4 <= jpegBytes.size && jpegBytes[index] == JPEG_MARKER_PREFIX.toByte()) {
            val marker = jpegBytes[index + 1].toInt() and 0xFF
            if (marker == JPEG_SOS || marker == JPEG_EOI) break
            if (marker in 0xD0..0xD7 || marker == JPEG_TEM) {
                index += 2
                continue
            }

            val segmentLength = ((jpegBytes[index + 2].toInt() and 0xFF) shl 8) or
                (jpegBytes[index + 3].toInt() and 0xFF)
            if (segmentLength < 2 || index + 2 + segmentLength > jpegBytes.size) break
            index += 2 + segmentLength
        }
        // A stream holding only SOI still yields 2, so inserted segments always follow SOI.
        return index.coerceIn(2, jpegBytes.size)
    }

    /**
     * Accepts only a complete segment: 0xFF 0xE1, a length, and exactly length minus 2 payload
     * bytes, so the total size must be length plus 2.
     */
    private fun parseApp1(segment: ByteArray): JpegSegment {
        require(segment.size >= 4) { "APP1 segment is too short" }
        require(segment[0] == JPEG_MARKER_PREFIX.toByte() && segment[1] == JPEG_APP1.toByte()) {
            "Segment is not APP1"
        }
        val length = ((segment[2].toInt() and 0xFF) shl 8) or (segment[3].toInt() and 0xFF)
        require(length >= 2 && segment.size == length + 2) { "Invalid APP1 segment length" }
        return JpegSegment(
            marker = JPEG_APP1,
            payload = segment.copyOfRange(4, segment.size),
            length = length
        )
    }

    private const val JPEG_SOI = 0xD8
    private const val JPEG_EOI = 0xD9
    private const val JPEG_SOS = 0xDA
    private const val JPEG_APP0 = 0xE0
    private const val JPEG_APP1 = 0xE1
    private const val JPEG_TEM = 0x01
    private const val JPEG_MARKER_PREFIX = 0xFF
}
