package com.jalvazo.diary.archive

import android.content.Context
import java.io.File
import java.util.zip.ZipFile

object ResourceArchivePackage {

    const val ARCHIVE_EXTENSION = ".qra.zip"

    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val COVER_FILE_NAME = "cover.jpg"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val manifestEncFileName = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val KEY_ITERATIONS = 120_000
    private const val STANDARD_ZIP_AES_FORMAT = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_FORMAT = "strengthened_custom"
    private const val COMPRESSION_LEVEL = 9

    data class ArchiveItem(
        val id: String,
        val orderIndex: Int = 0,
        val pinIndex: Int = 0,
        val name: String,
        val type: String,
        val path: String,
        val size: Long,
        val mime: String,
        val sha256: String,
        val thumbnailPath: String = ""
    )

    data class ArchiveManifest(
        val summary: ArchiveSummary,
        val items: List<ArchiveItem>
    )

    /**
     * Thrown when an encrypted archive is opened with a blank password.
     */
    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    fun extractArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String
    ): Map<String, File> {
        /**
         * Only items with a thumbnail path are extracted. If there are none, this returns before
         * creating the preview directory.
         */
        val entries = manifest.items.filter { it.thumbnailPath.isNotBlank() }
        if (entries.isEmpty()) return emptyMap()
        val outputDir = previewDirOf(context, manifest.summary).apply { mkdirs() }
        /**
         * Without crypto.json the archive is treated as unencrypted and the password is ignored.
         */
        val cryptoJson = readCryptoJson(manifest.summary.file) ?: return extractListedEntries(manifest.summary.file, entries, outputDir)
        /**
         * Any crypto format other than the strengthened one, including a missing format field, is
         * read entry by entry with the password. Only the strengthened format needs its whole
         * payload decrypted first.
         */
        return if (cryptoJson.optString("format") != STRENGTHENED_CUSTOM_FORMAT) {
            if (password.isBlank()) throw PasswordRequiredException()
            extractEncryptedEntries(manifest.summary.file, password, entries, outputDir)
        } else {
            if (password.isBlank()) throw PasswordRequiredException()
            // The encrypted payload is decrypted into a temporary zip, from which the entries are extracted.
            val output = File(context.cacheDir, "resource_archive_thumbnails_${System.currentTimeMillis()}.zip")
            try {
                ZipFile(manifest.summary.file).use { zipFile ->
                    val payloadEntry = zipFile.getEntry(PAYLOAD_FILE_NAME)
                        ?: throw IllegalArgumentException("加密归档缺少 $PAYLOAD_FILE_NAME")
                    zipFile.getInputStream(payloadEntry).use { input ->
                        decryptPayload(cryptoJson, input, password, output)
                    }
                }
                extractListedEntries(output, entries, outputDir)
            } finally {
                // Runs even when decryption or extraction fails, so the decrypted zip is never
                // left behind in the cache directory.
                output.delete()
            }
        }
    }

    data class AppendResult(val manifest: ArchiveManifest, val deletedOriginals: Int)

}
