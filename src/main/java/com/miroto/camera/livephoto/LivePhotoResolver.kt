/*
 * Turns a photo URI into a standalone video file for photos that carry motion content.
 * resolveSource gathers the path, size, modification time and a hash-based id. resolveToOutput
 * uses these values to name a file in the output directory, and returns that file at once when it
 * already holds data. Otherwise it tries four sources in order: a sibling .mp4 whose tail bytes
 * match the photo's, any sibling .mp4, a video located by a trailing LIVE_ marker, and a video
 * whose length is read from the JPEG's XMP packet. isLivePhoto runs a similar chain of checks
 * without writing anything.
 */
package com.miroto.camera.livephoto

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * Holds no mutable state; every method works only on its arguments and the constants below.
 */
object LivePhotoResolver {
    /**
     * Number of bytes read from the end of the photo when looking for the LIVE_ marker;
     * extractXmpVideo treats these bytes as sitting after the video.
     */
    private const val xmpTailSize = 60
    /**
     * Subtracted from the number after LIVE_ to get the video length, so LIVE_1020 gives 1000.
     */
    private const val liveOffsetPadding = 20
    /**
     * Used both as the photo extension that findMatchingVideo requires and as the extension of
     * temporary copies made by copyToCacheFile.
     */
    private const val cacheExtension = "jpg"
    private const val xmpExtension = "xmp"
    private const val videoExtension = "mp4"
    /**
     * Count of trailing bytes compared between a photo and its sibling video; isSignatureMatch
     * checks indices 0 to 3 and 32 to 46 of this window.
     */
    private const val videoHeaderSize = 47
    private const val copyBufferSize = 8192
    /**
     * Ends in a NUL byte, so the XMP text of a matching APP1 payload starts right after the
     * terminator.
     */
    private val xmpNamespaceBytes =
        ("http://ns.adobe.com/xap/1.0/\u0000").toByteArray(StandardCharsets.UTF_8)
    /**
     * Matched as plain substrings anywhere in the XMP text, not as parsed element names.
     */
    private val motionPhotoTags =
        listOf("MicroVideo", "MotionPhoto")
    /**
     * Its 15 entries are compared with positions 32 onward of the 47-byte tail window, ending
     * exactly at index 46.
     */
    private val signatureBytes = byteArrayOf(
        0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(),
        0x1B, 0x2A, 0x39, 0x48, 0x57, 0x66, 0x75, 0x84.toByte(),
        0x93.toByte(), 0xA2.toByte(), 0xB3.toByte()
    )
    private const val liveMarkerPrefix = "LIVE_"
    /**
     * parseLiveOffset accepts a tail only when its decoded text begins with exactly this string,
     * trailing spaces included.
     */
    private const val liveMarkerSignature = "v3_f31_n            "
    /**
     * Returns true at the first check that succeeds: the caller's XMP text, then the XMP packet
     * read from the content URI, then a matching sibling video, then a LIVE_ marker in the file
     * tail. A null xmp only skips the first check.
     */
    fun isLivePhoto(context: Context, source: LivePhotoSource, xmp: String? = null): Boolean {
        if (xmp != null && motionPhotoTags.any { xmp.contains(it) }) return true
        val xmpContent = readXmpString(context, source.contentUri)
        if (xmpContent != null && motionPhotoTags.any { xmpContent.contains(it) }) return true
        if (findMatchingVideo(context, source) != null) return true
        return hasLiveXmp(context, source)
    }
    fun getXmpExtension(): String {
        return xmpExtension
    }
    /**
     * The id comes from the path when one is known and from the URI string otherwise. A missing
     * size or date becomes 0.
     */
    fun resolveSource(context: Context, uri: Uri): LivePhotoSource {
        val path = getFilePath(context, uri)
        val size = getFileSize(context, uri, path)
        val modified = getDateModified(context, uri, path)
        return LivePhotoSource(uri, hashUri(uri, path), path, modified, size)
    }
    fun resolveToFile(context: Context, uri: Uri, outputDir: File): File? {
        val source = resolveSource(context, uri)
        return resolveToOutput(context, source, outputDir)
    }
    /**
     * The output name encodes id, modification time and size, so a changed source gets a new name
     * while an unchanged one reuses the earlier result through the early return.
     */
    fun resolveToOutput(context: Context, source: LivePhotoSource, outputDir: File): File? {
        outputDir.mkdirs()
        val outFile = buildOutputFile(outputDir, source)
        // A nonempty file from an earlier call is returned without comparing its length to any
        // expected size.
        if (outFile.exists() && outFile.length() > 0) return outFile
        val matchedVideo = findMatchingVideo(context, source)
        if (matchedVideo != null) {
            // These copies are not wrapped in runCatching, so an I/O error here reaches the caller
            // instead of falling through to the next strategy.
            FileInputStream(matchedVideo).use { input ->
                FileOutputStream(outFile).use { output ->
                    input.copyTo(output)
                }
            }
            // Only emptiness is checked because no expected length is known for a sibling file.
            return checkFileLength(outFile, null)
        }
        // Reached for .jpeg photos, which findMatchingVideo rejects, and for .jpg photos whose
        // tails did not match; any sibling .mp4 longer than 47 bytes is accepted.
        val companionVideo = findCompanionVideo(source)
        if (companionVideo != null) {
            FileInputStream(companionVideo).use { input ->
                FileOutputStream(outFile).use { output ->
                    input.copyTo(output)
                }
            }
            return checkFileLength(outFile, null)
        }
        // Each extractor writes outFile itself. A null result means the file was not written or
        // was deleted by checkFileLength, so the next strategy may write it afresh.
        val xmpVideo = extractXmpVideo(context, source, outFile)
        if (xmpVideo != null) return xmpVideo
        return extractEmbeddedVideo(context, source, outFile)
    }
    // A sibling .mp4 counts only when its last bytes equal the photo's last bytes and carry the signature.
    fun findMatchingVideo(context: Context, source: LivePhotoSource): File? {
        val path = source.path ?: return null
        // Only a .jpg path in any letter case qualifies; a .jpeg photo returns null here.
        if (!path.endsWith(".${cacheExtension}", ignoreCase = true)) return null
        val photoHeader = readTailBytes(context, source.contentUri, path, videoHeaderSize) ?: return null
        // The photo's own tail must pass the signature check before any sibling file is opened.
        if (!isSignatureMatch(photoHeader)) return null
        val prefix = path.substringBeforeLast(".")
        val candidate = File("${prefix}.${videoExtension}")
        // A video shorter than the window cannot supply 47 tail bytes, so it is rejected before
        // reading.
        if (!candidate.exists() || !candidate.isFile || candidate.length() < videoHeaderSize) return null
        val videoHeader = readFileTail(candidate, videoHeaderSize) ?: return null
        return if (photoHeader.contentEquals(videoHeader)) candidate else null
    }
    private fun findCompanionVideo(source: LivePhotoSource): File? {
        val path = source.path ?: return null
        if (!path.endsWith(".${cacheExtension}", ignoreCase = true) &&
            !path.endsWith(".jpeg", ignoreCase = true)
        ) return null
        val prefix = path.substringBeforeLast(".")
        val candidate = File("${prefix}.${videoExtension}")
        // Uses <= where findMatchingVideo uses <, so a video of exactly 47 bytes is rejected here
        // but not there.
        if (!candidate.exists() || !candidate.isFile || candidate.length() <= videoHeaderSize) return null
        return candidate
    }
    private fun hasLiveXmp(context: Context, source: LivePhotoSource): Boolean {
        // readTailBytes falls back to the content URI, so this check still works when the path is
        // null.
        val tail = readTailBytes(context, source.contentUri, source.path, xmpTailSize) ?: return false
        return parseLiveOffset(tail) != null
    }
    // The video sits right before the trailing marker block; its length comes from the marker.
    private fun extractXmpVideo(context: Context, source: LivePhotoSource, outFile: File): File? {
        // copyToCacheFile places any temporary copy beside the output file.
        val parent = outFile.parentFile ?: return null
        val cacheSource = copyToCacheFile(context, source, parent) ?: return null
        // A file other than the source path means copyToCacheFile wrote a temporary copy, which
        // is removed after extraction.
        val shouldRemoveSource = source.path == null || cacheSource.path != File(source.path).path
        try {
            val tail = readFileTail(cacheSource, xmpTailSize) ?: return null
            val offset = parseLiveOffset(tail) ?: return null
            val videoLength = offset
            // Example: a 5060-byte file ending in LIVE_1020 gives length 1000 and start 5060 - 60
            // - 1000 = 4000, so bytes 4000 to 4999 are copied.
            val videoStart = cacheSource.length() - xmpTailSize - videoLength
            // A start at 0 or below means the marker claims more bytes than sit before the tail,
            // so nothing is written.
            if (videoStart <= 0 || videoLength <= 0) return null
            copyRange(cacheSource, outFile, videoStart, videoLength)
            // copyRange stops early at end of file, so a short copy fails this length check and
            // the output is deleted.
            return checkFileLength(outFile, offset)
        } finally {
            // Runs on every exit, including the early returns, so a temporary copy is removed
            // whether or not extraction succeeded.
            if (shouldRemoveSource) {
                cacheSource.delete()
            }
        }
    }
    // The video is appended at the end of the file; its length comes from the XMP metadata.
    private fun extractEmbeddedVideo(context: Context, source: LivePhotoSource, outFile: File): File? {
        val parent = outFile.parentFile ?: return null
        val cacheSource = copyToCacheFile(context, source, parent) ?: return null
        // Same rule as in extractXmpVideo: only a temporary copy is deleted, not the file at the
        // source path.
        val shouldRemoveSource = source.path == null || cacheSource.path != File(source.path).path
        try {
            val videoLength = extractVideoLength(cacheSource) ?: return null
            // Example: a 10000-byte file whose XMP gives 3000 yields start 7000, so the last 3000
            // bytes are copied.
            val videoStart = cacheSource.length() - videoLength
            if (videoStart <= 0 || videoLength <= 0) return null
            copyRange(cacheSource, outFile, videoStart, videoLength)
            return checkFileLength(outFile, videoLength)
        } finally {
            if (shouldRemoveSource) {
                cacheSource.delete()
            }
        }
    }
    private fun extractVideoLength(cacheSource: File): Long? {
        // Any read error becomes null, so a malformed JPEG ends this strategy without throwing.
        val xmp = runCatching {
            FileInputStream(cacheSource).use { inputStream ->
                BufferedInputStream(inputStream).use { buffered ->
                    readXmpPacket(buffered)
                }
            }
        }.getOrNull() ?: return null
        // The single-attribute form wins when present; the Item scan below is only the fallback.
        findLongAttribute(xmp, "GCamera:MicroVideoOffset")?.let { return it }
        // Matches both self-closing and opening Item tags and captures the attribute text between
        // the element name and the closing bracket.
        return Regex("<(?:Container:)?Item\\b([^>]*)/?>")
            .findAll(xmp)
            .firstNotNullOfOrNull { match ->
                val attrs = match.groupValues[1]
                val mime = findStringAttribute(attrs, "Mime")
                val semantic = findStringAttribute(attrs, "Semantic")
                // An item counts as the video when its Mime mentions video in any letter case or
                // its Semantic is exactly MotionPhoto.
                val isVideo = mime?.contains("video", ignoreCase = true) == true ||
                    semantic == "MotionPhoto"
                if (!isVideo) return@firstNotNullOfOrNull null
                // Example: attributes Item:Mime=video/mp4 and Item:Length=3000, both quoted, give
                // 3000; a video item without a numeric Length yields null and the scan moves on.
                findStringAttribute(attrs, "Length")?.toLongOrNull()
            }
    }
    /**
     * Prefers a direct file read and falls back to the content URI when the path is null, is not a
     * file, or gives no tail.
     */
    private fun readTailBytes(context: Context, uri: Uri, path: String?, length: Int): ByteArray? {
        if (path != null) {
            val file = File(path)
            if (file.exists() && file.isFile) {
                val fileTail = readFileTail(file, length)
                if (fileTail != null) return fileTail
            }
        }
        return runCatching {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
                val size = afd.length
                // Because use is inline, this return leaves readTailBytes directly with null.
                if (size < length) return null
                afd.createInputStream().use { inputStream ->
                    inputStream.channel.position(size - length)
                    val buffer = ByteArray(length)
                    // A single read call must fill the buffer; a partial read gives null instead
                    // of a retry.
                    val read = inputStream.read(buffer)
                    if (read != length) return null
                    buffer
                }
            }
        }.getOrNull()
    }
    /**
     * Returns null for a missing stream, a non-JPEG, or any error while reading.
     */
    private fun readXmpString(context: Context, uri: Uri): String? {
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                BufferedInputStream(inputStream).use { buffered ->
                    readXmpPacket(buffered)
                }
            }
        }.getOrNull()
    }
    // Walks the JPEG segments and returns the first APP1 payload that carries the XMP namespace.
    private fun readXmpPacket(inputStream: BufferedInputStream): String? {
        // The stream must start with the SOI bytes FF D8.
        if (inputStream.read() != 0xFF || inputStream.read() != 0xD8) return null
        while (true) {
            if (inputStream.read() != 0xFF) return null
            var marker = inputStream.read()
            // Extra FF bytes before a marker are fill bytes and are skipped.
            while (marker == 0xFF) marker = inputStream.read()
            if (marker == -1) return null
            // The search stops at EOI or at start of scan, so XMP placed after the image data is
            // not found.
            if (marker == 0xD9 || marker == 0xDA) return null
            // Restart markers and TEM carry no length field, so the loop moves straight to the
            // next marker.
            if (marker in 0xD0..0xD7 || marker == 0x01) continue
            val lengthHigh = inputStream.read()
            val lengthLow = inputStream.read()
            if (lengthHigh == -1 || lengthLow == -1) return null
            // The length is big-endian and counts its own two bytes; bytes 01 2C give 300, leaving
            // a 298-byte payload.
            val segmentLength = (lengthHigh shl 8) or lengthLow
            if (segmentLength < 2) return null
            val payloadLength = segmentLength - 2
            if (marker == 0xE1) {
                val data = readBytes(inputStream, payloadLength)
                // A payload too short to hold the namespace has already been consumed, so the loop
                // goes on at the next marker.
                if (data.size < xmpNamespaceBytes.size) continue
                // APP1 segments with another header, such as Exif, fall through and the search
                // continues.
                if (data.copyOfRange(0, xmpNamespaceBytes.size).contentEquals(xmpNamespaceBytes)) {
                    return String(
                        data,
                        xmpNamespaceBytes.size,
                        data.size - xmpNamespaceBytes.size,
                        StandardCharsets.UTF_8
                    )
                }
            } else {
                // A failed skip means the stream ended inside a segment.
                if (!skipFully(inputStream, payloadLength)) return null
            }
        }
    }
    // Reads the video length from the "LIVE_<n>" marker in the last 20 bytes of the tail.
    private fun parseLiveOffset(tail: ByteArray): Long? {
        // Shorter tails are rejected because the marker slice is taken at the fixed offsets 40 to
        // 59.
        if (tail.size < xmpTailSize) return null
        val text = String(tail, StandardCharsets.UTF_8)
        if (!text.startsWith(liveMarkerSignature)) return null
        val markerSlice = text.substring(xmpTailSize - 20, xmpTailSize).trim()
        if (!markerSlice.startsWith(liveMarkerPrefix)) return null
        val number = markerSlice.removePrefix(liveMarkerPrefix).toLongOrNull() ?: return null
        // A number of 20 or less leaves no positive length, so the tail counts as having no video.
        val max = number - liveOffsetPadding
        return if (max > 0) max else null
    }
    private fun getFileSize(context: Context, uri: Uri, path: String?): Long {
        if (path != null) {
            val file = File(path)
            if (file.exists() && file.isFile) return file.length()
        }
        return runCatching {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: 0L
        }.getOrDefault(0L)
    }
    private fun getDateModified(context: Context, uri: Uri, path: String?): Long {
        if (path != null) {
            val file = File(path)
            // File times are in milliseconds while MediaStore DATE_MODIFIED is in seconds, so
            // dividing by 1000 keeps both sources on one scale; 1234567 ms becomes 1234.
            if (file.exists() && file.isFile) return file.lastModified() / 1000
        }
        return runCatching {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DATE_MODIFIED),
                null,
                null,
                null
            )
            cursor?.use {
                val column = it.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)
                if (column >= 0 && it.moveToFirst() && !it.isNull(column)) {
                    it.getLong(column)
                } else {
                    0L
                }
            }
        }.getOrNull() ?: 0L
    }
    private fun getFilePath(context: Context, uri: Uri): String? {
        // A file URI carries its path directly; other schemes need a MediaStore lookup, which may
        // return null.
        if (uri.scheme.equals("file", ignoreCase = true)) return uri.path
        return runCatching {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DATA),
                null,
                null,
                null
            )
            cursor?.use {
                val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && it.moveToFirst() && !it.isNull(column)) {
                    it.getString(column)
                } else {
                    null
                }
            }
        }.getOrNull()
    }
    /**
     * Reads the column as a blob decoded as UTF-8 first, and falls back to getString when that
     * attempt throws.
     */
    fun getColumnString(cursor: Cursor, index: Int): String? {
        if (index < 0 || cursor.isNull(index)) return null
        return runCatching {
            String(cursor.getBlob(index), StandardCharsets.UTF_8)
        }.getOrNull() ?: runCatching { cursor.getString(index) }.getOrNull()
    }
    private fun hashUri(uri: Uri, path: String?): Long {
        val value = path ?: uri.toString()
        // Polynomial hash over the characters with multiplier 31; Long overflow wraps silently, so
        // the result can be negative.
        var hash = 1125899906842597L
        value.forEach { hash = 31 * hash + it.code }
        return hash
    }
    private fun buildOutputFile(
        outputDir: File,
        source: LivePhotoSource
    ): File {
        // Example: id 42, date 1234 and size 5000 give 42_1234_5000.mp4.
        val name = "${source.id}_${source.dateModified}_" +
            "${source.size}.${videoExtension}"
        return File(outputDir, name)
    }
    private fun checkFileLength(file: File, expected: Long? = null): File? {
        // Deletes missing or empty output so that a later resolveToOutput call does not return it
        // through its early check.
        if (!file.exists() || file.length() <= 0) {
            file.delete()
            return null
        }
        // A null expected length skips the size comparison.
        if (expected != null && file.length() != expected) {
            file.delete()
            return null
        }
        return file
    }
    private fun copyToCacheFile(
        context: Context,
        source: LivePhotoSource,
        parent: File
    ): File? {
        if (source.path != null) {
            val file = File(source.path)
            // A real file at the source path is returned as it is, without copying.
            if (file.exists() && file.isFile) return file
        }
        // A random name keeps concurrent calls from sharing a temporary file.
        val cached = File(parent, "${UUID.randomUUID()}.${cacheExtension}")
        return runCatching {
            context.contentResolver.openInputStream(source.contentUri)?.use { inputStream ->
                FileOutputStream(cached).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
                // An empty copy counts as a failure.
                if (cached.exists() && cached.length() > 0) cached else null
            }
        }.getOrNull() ?: run {
            // An exception, a null stream and an empty copy all end here, with the partial file
            // deleted.
            cached.delete()
            null
        }
    }
    private fun readFileTail(file: File, length: Int): ByteArray? {
        if (!file.exists() || !file.isFile) return null
        // A file shorter than the requested length gives null, not a short array.
        if (file.length() < length) return null
        return runCatching {
            RandomAccessFile(file, "r").use { raf ->
                raf.seek(file.length() - length)
                val buffer = ByteArray(length)
                raf.readFully(buffer)
                buffer
            }
        }.getOrNull()
    }
    private fun isSignatureMatch(header: ByteArray): Boolean {
        if (header.size < videoHeaderSize) return false
        if (!(header[0] == 0x00.toByte() && header[1] == 0x00.toByte() &&
            header[2] == 0x00.toByte() && header[3] == 0x2F.toByte())
        ) return false
        // Compares header bytes 32 through 46 with the signature bytes.
        for (i in signatureBytes.indices) {
            if (header[32 + i] != signatureBytes[i]) return false
        }
        return true
    }
    private fun findLongAttribute(xmp: String, tag: String): Long? {
        // Accepts only digits inside single or double quotes; GCamera:MicroVideoOffset with the
        // quoted value 3000 gives 3000.
        val pattern = Regex("${Regex.escape(tag)}\\s*=\\s*[\"'](\\d+)[\"']")
        val match = pattern.find(xmp) ?: return null
        return match.groupValues.getOrNull(1)?.toLongOrNull()
    }
    private fun findStringAttribute(attrs: String, name: String): String? {
        val pattern = Regex(
            "(?:Container:|Item:)?${Regex.escape(name)}\\s*=\\s*[\"']([^\"']+)[\"']"
        )
        val match = pattern.find(attrs) ?: return null
        return match.groupValues.getOrNull(1)
    }
    private fun readBytes(inputStream: BufferedInputStream, length: Int): ByteArray {
        val buffer = ByteArray(length)
        var total = 0
        while (total < length) {
            val read = inputStream.read(buffer, total, length - total)
            // At end of stream the bytes read so far are returned, so callers see a shorter array.
            if (read == -1) return buffer.copyOf(total)
            total += read
        }
        return buffer
    }
    private fun skipFully(inputStream: BufferedInputStream, length: Int): Boolean {
        var remaining = length.toLong()
        while (remaining > 0) {
            // skip may return fewer bytes than asked, hence the loop; a result of 0 is treated as
            // end of stream.
            val skipped = inputStream.skip(remaining).toInt()
            if (skipped <= 0) return false
            remaining -= skipped
        }
        return true
    }
    private fun copyRange(source: File, out: File, offset: Long, length: Long) {
        RandomAccessFile(source, "r").use { raf ->
            FileOutputStream(out).use { outputStream ->
                raf.seek(offset)
                // Copies in 8192-byte chunks, and each read asks for no more than the bytes still
                // needed.
                val buffer = ByteArray(copyBufferSize)
                var remaining = length
                while (remaining > 0) {
                    val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                    // Reaching end of file stops the copy short, leaving a file smaller than
                    // length.
                    if (read == -1) break
                    outputStream.write(buffer, 0, read)
                    remaining -= read
                }
            }
        }
    }
}
