package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ResourceArchivePackage {

    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"

    private const val COMPRESSION_LEVEL = 9

    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    // Rebuilds the archive into a temporary file with a fresh manifest, then replaces the original.
    private fun rewriteArchive(
        file: File,
        manifest: ArchiveManifest,
        listener: ProgressTracker? = null
    ) {
        val temp = File(file.parentFile, file.name + ".order.tmp")
        // A leftover temp file from an earlier failed rewrite would otherwise be overwritten or
        // mixed in.
        if (temp.exists()) temp.delete()
        try {
            ZipFile(file).use { zip ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(temp), 8 * 1024)).use { out ->
                    var wroteManifest = false
                    val entries = zip.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        // The new manifest takes the old one's slot, so the original entry order
                        // is kept.
                        if (entry.name == MANIFEST_FILE_NAME) {
                            out.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
                            val json = buildManifest(
                                manifest.summary.name,
                                manifest.summary.createdAt,
                                manifest.items,
                                manifest.summary.coverPath
                            ).toString(1)
                            out.write(json.toByteArray(Charsets.UTF_8))
                            out.closeEntry()
                            wroteManifest = true
                        } else {
                            listener?.setCurrentName(entry.name)
                            out.putNextEntry(ZipEntry(entry.name))
                            zip.getInputStream(entry).use { input ->
                                if (listener != null) copyWithProgress(input, out, listener) else input.copyTo(out)
                            }
                            out.closeEntry()
                            listener?.addItem()
                        }
                    }
                    // An archive that had no manifest gets one appended after all other entries.
                    if (!wroteManifest) {
                        out.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
                        val json = buildManifest(
                            manifest.summary.name,
                            manifest.summary.createdAt,
                            manifest.items,
                            manifest.summary.coverPath
                        ).toString(1)
                        out.write(json.toByteArray(Charsets.UTF_8))
                        out.closeEntry()
                    }
                }
            }
            replaceFileSafely(file, temp)
        } catch (e: Throwable) {
            temp.delete()
            throw e
        }
    }

    private fun extractEntries(
        file: File,
        password: String,
        list: List<ArchiveEntry>,
        destDir: File,
        listener: ProgressTracker
    ) {
        val zip = net.lingala.zip4j.ZipFile(file, password.toCharArray())
        list.forEach { entry ->
            val header = zip.getFileHeader(entry.path) ?: return@forEach
            // Entries with no header in the zip, or whose path would land outside destDir, are
            // skipped without counting toward progress.
            val outFile = resolveInside(destDir, entry.path) ?: return@forEach
            listener.setCurrentName(entry.name)
            outFile.parentFile?.mkdirs()
            zip.getInputStream(header).use { input ->
                BufferedOutputStream(FileOutputStream(outFile), 8 * 1024).use { out ->
                    copyWithProgress(input, out, listener)
                }
            }
            listener.addItem()
        }
    }

    private fun resolveInside(base: File, name: String): File? {
        val baseDir = base.canonicalFile
        val target = File(baseDir, name).canonicalFile
        // Comparing canonical paths against the base plus a separator rejects names like "../x"
        // and sibling folders sharing a prefix. A name that resolves to the base itself also
        // yields null.
        return target.takeIf { it.path.startsWith(baseDir.path + File.separator) }
    }

    private fun updateArchiveMetadata(
        file: File,
        password: String,
        manifest: ArchiveManifest,
        listener: ProgressTracker?
    ) {
        // A blank password is rejected before the encrypted archive is opened.
        if (password.isBlank()) throw PasswordRequiredException()
        listener?.setCurrentName("正在更新归档信息")
        val zip = net.lingala.zip4j.ZipFile(file, password.toCharArray())
        // The old manifest and crypto.json are removed first, so re-adding them does not leave
        // duplicate entries.
        zip.getFileHeader(MANIFEST_FILE_NAME)?.let { header -> zip.removeFile(header) }
        zip.getFileHeader("crypto.json")?.let { header -> zip.removeFile(header) }
        val manifestJson = buildManifest(
            manifest.summary.name,
            manifest.summary.createdAt,
            manifest.items,
            manifest.summary.coverPath
        ).toString(1)
        zip.addStream(
            ByteArrayInputStream(manifestJson.toByteArray(Charsets.UTF_8)),
            newZipParameters(MANIFEST_FILE_NAME, true)
        )
        // crypto.json is always rewritten with the standard zip AES mode, whatever mode the
        // archive used before.
        val cryptoJson = buildCryptoJson(standardZipAesMode, manifest.summary).toString(1)
        zip.addStream(
            ByteArrayInputStream(cryptoJson.toByteArray(Charsets.UTF_8)),
            newZipParameters("crypto.json", false)
        )
        listener?.addItem()
    }

    fun readSummary(context: Context, uri: Uri): ArchiveSummary {
        val resolved = queryResourceInfo(context, uri)
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("无法读取归档包")
        return input.use { stageArchiveFromStream(context, resolved.name, it) }
    }

    fun summarizeUris(context: Context, uris: List<Uri>, deleteSource: Boolean): ImportResult {
        // An empty selection is an error here, while an empty folder in summarizeTree returns zero
        // counts.
        if (uris.isEmpty()) throw IllegalArgumentException("请选择要导入的归档文件")
        var importedCount = 0
        var deletedCount = 0
        var skippedCount = 0
        uris.forEach { uri ->
            val summary = runCatching { readSummary(context, uri) }.getOrNull()
            if (summary == null) {
                skippedCount += 1
                return@forEach
            }
            importedCount += 1
            // A source is deleted only after its summary was read. deletedCount counts only
            // deletions that succeeded.
            if (deleteSource && deleteDocument(context, uri)) deletedCount += 1
        }
        return ImportResult(importedCount, deletedCount, skippedCount)
    }

    fun setStorageTreeUri(context: Context, uri: Uri?) {
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .edit()
            .putString(STORAGE_TREE_URI_KEY, uri?.toString().orEmpty())
            .apply()
    }

    fun resolveCachedFile(context: Context, summary: ArchiveSummary): File? {
        // Encrypted archives and archives without a cover get no preview file.
        if (summary.encrypted || summary.coverPath.isBlank()) return null
        val cacheTarget = resolveInside(previewDirOf(context, summary), summary.coverPath) ?: return null
        // An existing cached cover is reused without checking it against the archive.
        if (cacheTarget.exists()) return cacheTarget
        ZipFile(summary.file).use { zip ->
            val entry = zip.getEntry(summary.coverPath) ?: return null
            cacheTarget.parentFile?.mkdirs()
            zip.getInputStream(entry).use { input ->
                BufferedOutputStream(FileOutputStream(cacheTarget), 8 * 1024).use { output ->
                    input.copyTo(output)
                }
            }
        }
        return cacheTarget.takeIf { it.exists() }
    }

    fun summarizeTree(context: Context, treeUri: Uri, deleteSource: Boolean): ImportResult {
        val tree = DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalArgumentException("无法访问所选文件夹")
        val archives = listArchiveFiles(tree)
        if (archives.isEmpty()) return ImportResult(importedCount = 0, deletedCount = 0, skippedCount = 0)
        var importedCount = 0
        var deletedCount = 0
        var skippedCount = 0
        archives.forEach { archive ->
            val summary = runCatching { readArchiveFromDocument(context, archive) }.getOrNull()
            if (summary == null) {
                skippedCount += 1
                return@forEach
            }
            importedCount += 1
            if (deleteSource && archive.delete()) deletedCount += 1
        }
        // Pruning runs only when sources were meant to be deleted. An empty folder returns
        // earlier, so pruning is skipped.
        if (deleteSource) pruneDirectory(tree)
        return ImportResult(importedCount, deletedCount, skippedCount)
    }

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")
}
