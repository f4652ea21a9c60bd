package com.jalvazo.diary.archive

import android.content.Context
import android.util.Base64
import androidx.documentfile.provider.DocumentFile
import l5.a_2
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlin.math.abs

object ResourceArchivePackage {
    private const val FORMAT_VERSION = 1

    private const val CRYPTO_VERSION = 1

    const val ARCHIVE_EXTENSION = ".qra.zip"

    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    class PasswordRequiredException :
        IllegalArgumentException("该归档已加密，请输入密码")

    private const val standardZipAesMode = "standard_zip_aes"

    private const val strengthenedCustomMode = "strengthened_custom"

    private const val manifestName = "manifest.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"

    private const val COMPRESSION_LEVEL = 9

    private const val previewDirName = "resource_archive_preview"
    private const val exportDirName = "resource_archive_export"
    private const val tempDirName = "resource_archive_payload"

    private fun copySourceToDocument(
        context: Context,
        summary: ArchiveSummary,
        archiveDir: DocumentFile,
        progress: ProgressTracker
    ): Boolean {
        val fileName = summary.file2.name.ifBlank { archiveFileName(summary.name2) }
        // A same-named file is removed first so the new document takes exactly this name.
        archiveDir.findFile(fileName)?.delete()
        val target = archiveDir.createFile("application/zip", fileName)
            ?: return false
        progress.setCurrentName(summary.name2)
        context.contentResolver.openOutputStream(target.uri, "w")?.use { output ->
            summary.file2.inputStream().use { input ->
                copyWithProgress(input, output, progress)
            }
        } ?: return false
        // The item is counted only after the whole copy succeeds.
        progress.addItem()
        return true
    }

    private fun writeEncryptedArchive(
        sourceFile: File,
        password: String,
        manifest: ArchiveManifest,
        outputFile: File,
        progress: ProgressTracker? = null
    ) {
        // The lambda throws before require builds its message, so a blank password raises
        // PasswordRequiredException, which is still an IllegalArgumentException.
        require(password.isNotBlank()) {
            throw PasswordRequiredException()
        }
        val payloadZip = a_2(sourceFile, password.toCharArray())
        ZipOutputStream(
            BufferedOutputStream(FileOutputStream(outputFile), 8192)
        ).use { zip ->
            val copied = LinkedHashSet<String>()
            manifest.items.forEach { item ->
                addZipEntry(copied, payloadZip, progress, zip, item.path)
                addZipEntry(copied, payloadZip, progress, zip, item.thumbnailPath)
            }
            addZipEntry(
                copied,
                payloadZip,
                progress,
                zip,
                manifest.summary.coverPath2
            )
            // The manifest is rebuilt from the given fields rather than copied, and it goes in
            // after all data entries.
            zip.putNextEntry(ZipEntry(manifestName))
            val bytes = buildManifest(
                archiveName = manifest.summary.name2,
                createdAt = manifest.summary.createdAt2,
                items = manifest.items,
                coverPath = manifest.summary.coverPath2
            ).toString(1).toByteArray(Charsets.UTF_8)
            zip.write(bytes)
            zip.closeEntry()
        }
    }

    private fun addZipEntry(
        copied: LinkedHashSet<String>,
        zipFile: a_2,
        progress: ProgressTracker?,
        output: ZipOutputStream,
        path: String
    ) {
        // A blank path means the item has no thumbnail or the archive has no cover.
        if (path.isBlank()) return
        // A thumbnail or cover path can repeat an item path. Each name is written once, since
        // ZipOutputStream rejects a duplicate entry name.
        if (!copied.add(path)) return
        // Paths absent from the encrypted payload are skipped without an entry or a progress step.
        val header = zipFile.N(path) ?: return
        progress?.setCurrentName(path)
        output.putNextEntry(ZipEntry(path))
        zipFile.P(header).use { input ->
            if (progress == null) {
                input.copyTo(output)
            } else {
                copyWithProgress(input, output, progress)
            }
        }
        output.closeEntry()
        progress?.addItem()
    }

    private fun encodeBase64(bytes: ByteArray): String {
        // NO_WRAP keeps the encoding on one line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private fun cacheArchiveFile(context: Context, document: DocumentFile): File {
        val documentName = document.name.orEmpty()
        val sourceName = if (documentName.isBlank()) "resource_archive$ARCHIVE_EXTENSION" else documentName
        val baseName = archiveBaseName(sourceName)
        // The cache name is keyed by the document URI so different sources never share a copy.
        val cacheName = buildString {
            append(if (baseName.isBlank()) "resource_archive" else baseName)
            append('_')
            append(abs(document.uri.toString().hashCode()))
            append(ARCHIVE_EXTENSION)
        }
        val archiveFile = File(getOrCreateCacheDir(context), cacheName)
        val sourceSize = document.length()
        val sourceLastModified = document.lastModified()
        // Reuse the cached copy while it still matches the source size and is not older.
        if (archiveFile.exists() &&
            sourceSize > 0 &&
            archiveFile.length() == sourceSize &&
            (sourceLastModified <= 0 || archiveFile.lastModified() >= sourceLastModified)
        ) {
            return archiveFile
        }
        context.contentResolver.openInputStream(document.uri)?.use { input ->
            writeCacheFileAtomically(input, archiveFile)
        } ?: throw IllegalArgumentException("无法读取归档包")
        // Stamping the copy with the source time lets the next call's age check match this copy.
        if (sourceLastModified > 0) {
            archiveFile.setLastModified(sourceLastModified)
        }
        return archiveFile
    }

    private fun isArchiveTempFile(file: File): Boolean {
        val name = file.name
        return name.startsWith("${previewDirName}_") ||
            name.startsWith("${exportDirName}_") ||
            name.startsWith("${tempDirName}_")
    }

    private fun exportEntriesFromZip(
        context: Context,
        sourceZipFile: File,
        items: List<ArchiveEntry>,
        targetDir: DocumentFile,
        progress: ProgressTracker
    ): Int {
        ZipFile(sourceZipFile).use { zip ->
            var exported = 0
            items.forEach { item ->
                val entry = zip.getEntry(item.path) ?: return@forEach
                progress.setCurrentName(item.name)
                // A failure here aborts the remaining items, and files already written to
                // targetDir stay.
                val output = createDocumentFile(targetDir, item)
                    ?: error("无法创建文件：${item.name}")
                context.contentResolver.openOutputStream(output.uri, "w")
                    ?.use { stream ->
                        zip.getInputStream(entry).use { input ->
                            copyWithProgress(input, stream, progress)
                        }
                    } ?: error("无法写入文件：${item.name}")
                progress.addItem()
                exported++
            }
            return exported
        }
    }

    // Power-of-two step that keeps both halved sides from dropping below maxDimension.
    private fun computeSampleSize(
        width: Int,
        height: Int,
        maxDimension: Int
    ): Int {
        var size = 1
        var w = width
        var h = height
        // With 4000x3000 and a maxDimension of 1000, the loop halves twice (2000x1500, then
        // 1000x750) and returns 4. It keeps halving while either halved side would still reach
        // maxDimension.
        while (w / 2 >= maxDimension || h / 2 >= maxDimension) {
            w /= 2
            h /= 2
            size *= 2
        }
        return size.coerceAtLeast(1)
    }

    private fun exportEncryptedEntries(
        context: Context,
        sourceZipFile: File,
        password: String,
        items: List<ArchiveEntry>,
        targetDir: DocumentFile,
        progress: ProgressTracker
    ): Int {
        val payloadZip = a_2(sourceZipFile, password.toCharArray())
        var exported = 0
        items.forEach { item ->
            val header = payloadZip.N(item.path) ?: return@forEach
            progress.setCurrentName(item.name)
            val output = createDocumentFile(targetDir, item)
                ?: error("无法创建文件：${item.name}")
            context.contentResolver.openOutputStream(output.uri, "w")
                ?.use { stream ->
                    payloadZip.P(header).use { input ->
                        copyWithProgress(input, stream, progress)
                    }
                } ?: error("无法写入文件：${item.name}")
            progress.addItem()
            exported++
        }
        return exported
    }

    private fun isImageMime(mimeType: String): Boolean {
        return mimeType == "image" || mimeType == "video"
    }

}
