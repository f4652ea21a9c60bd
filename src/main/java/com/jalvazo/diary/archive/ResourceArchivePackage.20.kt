package com.jalvazo.diary.archive

import java.io.File
import java.io.InputStream

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"

    private const val STORAGE_PREFS_NAME = "resource_archive_storage"
    private const val KEY_STORAGE_TREE_URI = "storage_tree_uri"

    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val COVER_FILE_NAME = "cover.jpg"
    private const val PAYLOAD_FILE_NAME = "payload.enc"

    private const val manifestEncFileName = "manifest.enc"

    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val PBKDF2_ITERATIONS = 120000
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"
    private const val DEFAULT_OPTIONS = 9

    data class CreateOptions(
        val name: String,
        val cleanupOriginals: Boolean = true,
        val generateThumbnails: Boolean = true,
        val password: String = "",
        val encryptionMode: EncryptionMode = EncryptionMode.STANDARD
    )

    data class CreateResult(
        val summary: ArchiveSummary,
        val deletedCount: Int
    )

    data class CreateProgress(
        val processedBytes: Long,
        val totalBytes: Long,
        val completedFiles: Int,
        val totalFiles: Int,
        val currentFileName: String = ""
    )

    enum class EncryptionMode { STANDARD, STRENGTHENED }

    data class ArchiveSummary(
        val name: String,
        val createdAt: Long,
        val itemCount: Int,
        val imageCount: Int,
        val videoCount: Int,
        val textCount: Int,
        val documentCount: Int,
        val totalSize: Long,
        val file: File,
        val encrypted: Boolean = false,
        val sourceUri: String = "",
        val displayPath: String = "",
        val coverPath: String = ""
    )

    // Counts the bytes read through it and reports them to an optional progress tracker.
    private class CountingInputStream(
        private val delegate: InputStream,
        private val counter: LongArray,
        private val listener: ProgressTracker?
    ) : InputStream() {
        override fun read(): Int {
            val value = delegate.read()
            // read() returns -1 at end of stream, which must not be counted; any value from 0 to
            // 255 is exactly one byte.
            if (value >= 0) {
                counter[0]++
                listener?.addBytes(1)
            }
            return value
        }

        /**
         * InputStream.read(ByteArray) calls this overload, so bulk reads through either form are
         * counted here.
         */
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val read = delegate.read(b, off, len)
            // -1 means end of stream and 0 comes from a zero-length request, so only positive
            // counts are added and the total never drops.
            if (read > 0) {
                // The counter is a one-element array so its owner can read the running total
                // afterwards.
                counter[0] += read.toLong()
                listener?.addBytes(read.toLong())
            }
            return read
        }
    }

}
