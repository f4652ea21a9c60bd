package com.jalvazo.diary.archive

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object ResourceArchivePackage {
    private const val STORAGE_PREFS_NAME = "resource_archive_storage"
    private const val KEY_STORAGE_TREE_URI = "storage_tree_uri"
    private const val KEY_AUTO_CLEAR_DETAIL_CACHE = "auto_clear_detail_cache"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val COVER_FILE_NAME = "cover.jpg"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val ENCRYPTED_MANIFEST_FILE_NAME = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val KEY_DERIVATION_ITERATIONS = 120000
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"
    private const val COMPRESSION_LEVEL = 9
    const val ARCHIVE_EXTENSION = ".qra.zip"
    const val MIME_TYPE_ZIP = "application/zip"

    private fun isArchiveTempFile(file: File): Boolean {
        val name = file.name
        return name.startsWith("resource_archive_preview_") ||
            name.startsWith("resource_archive_export_") ||
            name.startsWith("resource_archive_payload_")
    }

    private fun rewriteArchive(
        context: Context,
        file: File,
        json: JSONObject,
        password: String,
        manifest: ArchiveManifest,
        progress: ProgressTracker? = null
    ) {
        if (password.isBlank()) throw PasswordRequiredException()
        val temp = File(context.cacheDir, "resource_archive_reorder_${System.currentTimeMillis()}.zip")
        if (temp.exists()) temp.delete()
        try {
            // Deep copy via a string round trip, so the caller's JSON is never mutated and a
            // failed rewrite leaves it untouched.
            val cryptoUpdated = JSONObject(json.toString())
            val manifestJson = buildManifest(
                manifest.summary.name,
                manifest.summary.createdAt,
                manifest.items,
                manifest.summary.coverPath
            ).toString(1)
            val encrypted = encryptPayload(cryptoUpdated, password, manifestJson.toByteArray())
            ZipFile(file).use { source ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zipOut ->
                    val entries = source.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        // The old manifest and crypto entries are dropped here and rewritten at
                        // the end, so each name appears once in the new zip.
                        if (entry.name == ENCRYPTED_MANIFEST_FILE_NAME || entry.name == CRYPTO_FILE_NAME) continue
                        progress?.setCurrentName(entry.name)
                        zipOut.putNextEntry(ZipEntry(entry.name))
                        source.getInputStream(entry).use { input ->
                            if (progress != null) copyWithProgress(input, zipOut, progress) else input.copyTo(zipOut)
                        }
                        zipOut.closeEntry()
                        progress?.addItem()
                    }
                    progress?.setCurrentName("正在更新归档信息")
                    zipOut.putNextEntry(ZipEntry(ENCRYPTED_MANIFEST_FILE_NAME))
                    zipOut.write(encrypted.payload)
                    zipOut.closeEntry()
                    // IV and HMAC are added only after encryptPayload has run on the copy, so the
                    // values come from this encryption.
                    cryptoUpdated.put("manifestIv", encodeBase64(encrypted.ivValue))
                    cryptoUpdated.put("manifestHmac", encodeBase64(encrypted.hmacValue))
                    cryptoUpdated.put("summary", summaryToJson(manifest.summary))
                    zipOut.putNextEntry(ZipEntry(CRYPTO_FILE_NAME))
                    zipOut.write(cryptoUpdated.toString(1).toByteArray())
                    zipOut.closeEntry()
                    progress?.addItem()
                }
            }
            // Runs after the zip streams are closed, so the temp file is complete before it
            // replaces the original.
            replaceFileSafely(file, temp)
        } catch (error: Throwable) {
            // Any failure, including while replacing, removes the partial temp file and rethrows.
            temp.delete()
            throw error
        }
    }

    private fun writeCacheFileAtomically(stream: InputStream, target: File) {
        val parent = target.parentFile ?: throw IllegalStateException("缓存文件路径无效")
        parent.mkdirs()
        // The temp file sits in the target's own folder, so the rename stays on one filesystem;
        // the leading dot keeps it hidden.
        val temp = File(parent, ".${target.name}.${System.nanoTime()}.tmp")
        try {
            BufferedOutputStream(FileOutputStream(temp)).use { output ->
                stream.copyTo(output)
            }
            // The old target is removed first because renameTo can fail when the destination
            // exists.
            if (target.exists() && !target.delete()) {
                throw IllegalStateException("无法更新缓存文件")
            }
            // When rename fails, a plain copy is the fallback, so the target is still written,
            // just not atomically.
            if (!temp.renameTo(target)) {
                FileInputStream(temp).use { input ->
                    BufferedOutputStream(FileOutputStream(target)).use { output ->
                        input.copyTo(output)
                    }
                }
                temp.delete()
            }
        } catch (error: Throwable) {
            temp.delete()
            throw error
        }
    }

    private fun deriveHmacKey(keyBytes: ByteArray): SecretKeySpec {
        // Uses only bytes 32 to 63 of the key material; input shorter than 64 bytes throws.
        return SecretKeySpec(keyBytes.copyOfRange(32, 64), "HmacSHA256")
    }

    private fun copyWithProgress(
        input: InputStream,
        output: OutputStream,
        progress: ProgressTracker
    ) {
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = input.read(buffer)
            // A return of -1 marks end of stream; the buffer is never empty, so 0 is not expected.
            if (read <= 0) break
            output.write(buffer, 0, read)
            progress.addBytes(read.toLong())
        }
    }

    private fun listArchiveFiles(root: DocumentFile): List<DocumentFile> {
        val results = mutableListOf<DocumentFile>()
        val stack = ArrayDeque<DocumentFile>()
        stack.add(root)
        while (stack.isNotEmpty()) {
            // removeFirst makes this breadth-first; folders are walked with no depth limit.
            val current = stack.removeFirst()
            for (file in current.listFiles()) {
                if (file.isDirectory) {
                    stack.add(file)
                    continue
                }
                if (file.isFile) {
                    // A null name becomes empty and is never matched.
                    val name = file.name.orEmpty()
                    if (name.endsWith(ARCHIVE_EXTENSION, ignoreCase = true)) {
                        results.add(file)
                    }
                }
            }
        }
        return results
    }

    private fun folderNameForType(type: String): String {
        return when (type) {
            "video" -> "videos"
            "image" -> "images"
            "text" -> "texts"
            else -> "docs"
        }
    }

    private fun buildExportFileName(id: String, name: String): String {
        // Example: id "abcdef1234567890", name "my file.mp4" gives "abcdef123456_my_file.mp4".
        val sanitized = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val safeName = if (sanitized.isBlank()) "resource" else sanitized
        val prefix = id.take(12)
        return "${prefix}_${safeName}"
    }

    private fun sanitizeFileName(name: String): String {
        // A run of forbidden characters becomes one underscore, so "a//b" turns into "a_b".
        val sanitized = name.replace(Regex("[\\\\/:*?\"<>|]+"), "_").trim()
        return sanitized.ifBlank { "resource" }
    }

    private fun copyEntry(
        zip: ZipFile,
        entryName: String,
        zipOut: ZipOutputStream,
        targetName: String,
        progress: ProgressTracker?
    ): Boolean {
        // A missing entry returns false before anything is written to the output.
        val entry = zip.getEntry(entryName) ?: return false
        zipOut.putNextEntry(ZipEntry(targetName))
        zip.getInputStream(entry).use { input ->
            if (progress != null) copyWithProgress(input, zipOut, progress) else input.copyTo(zipOut)
        }
        zipOut.closeEntry()
        return true
    }

    private fun copyZipEntryOnce(
        zip: ZipFile,
        entryName: String,
        zipOut: ZipOutputStream,
        writtenEntries: MutableSet<String>,
        progress: ProgressTracker?
    ): Boolean {
        // Blank names and names already written count as success, so duplicates are skipped
        // without error.
        if (entryName.isBlank()) return true
        if (!writtenEntries.add(entryName)) return true
        return copyEntry(zip, entryName, zipOut, entryName, progress)
    }

    private fun readArchiveFromDocument(context: Context, file: DocumentFile): ArchiveSummary {
        // Falls back to a fixed name when the document has none.
        val displayName = file.name.orEmpty().ifBlank { "resource_archive$ARCHIVE_EXTENSION" }
        val input = context.contentResolver.openInputStream(file.uri)
            ?: throw IllegalArgumentException("无法读取归档包")
        input.use { return stageArchiveFromStream(context, displayName, it) }
    }

    /**
     * Subclasses IllegalArgumentException, so callers catching that also catch this.
     */
    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")
}
