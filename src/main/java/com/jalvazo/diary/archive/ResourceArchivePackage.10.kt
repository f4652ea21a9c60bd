package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val CRYPTO_VERSION = 1
    private const val CRYPTO_MODE_STANDARD = "standard_zip_aes"
    private const val CRYPTO_MODE_STRENGTHENED = "strengthened_custom"

    private const val COMPRESSION_LEVEL = java.util.zip.Deflater.BEST_COMPRESSION

    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    private fun extractListedEntries(archive: File, entries: List<ArchiveEntry>, targetDir: File): Map<String, File> {
        val extracted = linkedMapOf<String, File>()
        ZipFile(archive).use { zip ->
            for (entry in entries) {
                // Entries absent from the zip or whose path escapes targetDir are skipped, so the
                // result may hold fewer items than entries.
                val zipEntry = zip.getEntry(entry.componentThumbnailPath) ?: continue
                val target = resolveWithin(targetDir, entry.componentThumbnailPath) ?: continue
                zip.getInputStream(zipEntry).use { input -> writeCacheFileAtomically(input, target) }
                // Keyed by componentId, so a repeated id keeps the last file, in first-insertion
                // order.
                extracted[entry.componentId] = target
            }
        }
        return extracted
    }

    private fun resolveWithin(baseDir: File, relativePath: String): File? {
        val base = baseDir.canonicalFile
        // Both paths are canonicalized so that "..", symlinks and absolute entry names are
        // resolved before the containment check.
        val resolved = File(base, relativePath).canonicalFile
        // The trailing separator keeps a sibling such as "cache2" from matching base "cache", and
        // rejects a path that resolves to the base itself.
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        // On success the file is built from the given baseDir, not from its canonical form.
        return if (resolved.path.startsWith(prefix)) File(baseDir, relativePath) else null
    }

    // Moves the target aside as a .bak file, then installs the replacement by rename or copy;
    // on any failure the backup is restored.
    private fun replaceFileSafely(target: File, replacement: File) {
        val backup = File(target.parentFile, "${target.name}.bak")
        // A leftover backup is removed first so it cannot block the rename that follows.
        if (backup.exists()) backup.delete()
        if (!target.renameTo(backup)) throw IllegalStateException("无法备份归档文件")
        try {
            if (!replacement.renameTo(target)) {
                replacement.inputStream().use { input -> target.outputStream().use { output -> input.copyTo(output) } }
                replacement.delete()
            }
            backup.delete()
        } catch (t: Throwable) {
            target.delete()
            backup.renameTo(target)
            throw t
        }
    }

    private fun classifyMimeType(mimeType: String, name: String): String {
        val lower = name.lowercase(Locale.getDefault())
        // MIME prefixes win over the file name, and any unmatched type falls back to "document".
        return when {
            mimeType.startsWith("image/") -> "image"
            mimeType.startsWith("video/") -> "video"
            mimeType.startsWith("text/") ||
                lower.endsWith(".txt") ||
                lower.endsWith(".md") ||
                lower.endsWith(".markdown") -> "text"
            lower.endsWith(".pdf") -> "document"
            else -> "document"
        }
    }

    private fun extractEntriesWithProgress(
        archive: File,
        entries: List<ArchiveEntry>,
        targetDir: File,
        tracker: ProgressTracker
    ) {
        ZipFile(archive).use { zip ->
            for (entry in entries) {
                val zipEntry = zip.getEntry(entry.componentPath) ?: continue
                val resolved = resolveWithin(targetDir, entry.componentPath) ?: continue
                tracker.setCurrentName(entry.componentName)
                // Parent directories are created because componentPath may contain subfolders.
                val target = resolved.also { it.parentFile?.mkdirs() }
                zip.getInputStream(zipEntry).use { input ->
                    target.outputStream().buffered().use { output ->
                        copyWithProgress(input, output, tracker)
                    }
                }
                tracker.addItem()
            }
        }
    }

    private fun writeArchive(
        baseArchive: File,
        targetArchive: File,
        existing: ArchiveManifest,
        entries: List<ArchiveEntry>,
        tracker: ProgressTracker
    ): ArchiveManifest {
        val copiedEntries = linkedSetOf<String>()
        ZipFile(baseArchive).use { zip ->
            ZipOutputStream(targetArchive.outputStream().buffered()).use { output ->
                for (entry in entries) {
                    tracker.setCurrentName(entry.componentName)
                    // copiedEntries makes repeated paths get written once, because ZipOutputStream
                    // rejects a duplicate entry name.
                    val copied = copyZipEntryOnce(zip, entry.componentPath, output, copiedEntries, tracker)
                    require(copied) { "归档缺少资源：${entry.componentName}" }
                    if (entry.componentThumbnailPath.isNotBlank()) {
                        // A missing thumbnail is tolerated, unlike a missing resource file.
                        copyZipEntryOnce(zip, entry.componentThumbnailPath, output, copiedEntries, null)
                    }
                    tracker.addItem()
                }
                val cover = copyExistingEntries(zip, output, entries)
                // The manifest is written after all resources, describing only the entries passed
                // in and the cover found by copyExistingEntries.
                output.putNextEntry(ZipEntry("manifest.json"))
                output.write(
                    buildManifest(
                        existing.summary.name,
                        existing.summary.createdAt,
                        entries,
                        cover,
                    ).toString(1).toByteArray(Charsets.UTF_8)
                )
                output.closeEntry()
            }
        }
        // The cover is read back from the finished archive, and any read failure falls back to an
        // empty path.
        val coverPath = if (targetArchive.exists()) {
            runCatching { readArchiveInfo2(targetArchive).coverPath }.getOrDefault("")
        } else ""
        return buildArchive(
            existing.summary.name,
            existing.summary.createdAt,
            entries,
            targetArchive,
            false,
            coverPath,
        )
    }

    // Deletes each document and returns how many were actually removed.
    private fun countEntries(context: Context, uris: List<Uri>): Int =
        uris.count { uri -> runCatching { DocumentFile.fromSingleUri(context, uri)?.delete() == true }.getOrDefault(false) }

    private fun extractEncryptedEntries(
        archive: File,
        password: String,
        entries: List<ArchiveEntry>,
        targetDir: File
    ): Map<String, File> {
        val extracted = linkedMapOf<String, File>()
        // The same password opens every entry, and a missing header is skipped like a missing zip
        // entry.
        val zip = net.lingala.zip4j.ZipFile(archive, password.toCharArray())
        for (entry in entries) {
            val header = zip.getFileHeader(entry.componentThumbnailPath) ?: continue
            val target = resolveWithin(targetDir, entry.componentThumbnailPath) ?: continue
            zip.getInputStream(header).use { input -> writeCacheFileAtomically(input, target) }
            extracted[entry.componentId] = target
        }
        return extracted
    }
}
