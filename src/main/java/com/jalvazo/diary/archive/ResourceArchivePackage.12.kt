package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val PREF_STORAGE_TREE_URI = "storage_tree_uri"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val MANIFEST_FILE_NAME = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val KEY_ITERATIONS = 120_000
    private const val STANDARD_ZIP_AES_MODE = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"
    private const val COMPRESSION_LEVEL = Deflater.BEST_COMPRESSION

    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    fun setAutoClearDetailCache(context: Context, enabled: Boolean) {
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("auto_clear_detail_cache", enabled)
            .apply()
    }

    fun isAutoClearDetailCache(context: Context): Boolean =
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .getBoolean("auto_clear_detail_cache", false)

    fun createArchive(
        context: Context,
        options: ArchiveOptions,
        uris: List<Uri>,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveResult {
        require(uris.isNotEmpty()) { "请选择要归档的资源" }

        val zipName = options.name.ifBlank { "资源归档" }
        val rootTreeUri = getStorageTreeUri(context)
        // With no storage tree, the archive goes straight into the app's archive directory. With a
        // tree, it is built in the cache directory under a name that does not clash with any name
        // already in the tree.
        val outputFile = if (rootTreeUri == null) {
            File(getArchiveDirectory(context), archiveFileName(zipName))
        } else {
            val cacheDir = getOrCreateCacheDir(context)
            val fileName = uniqueArchiveFileName(
                zipName,
                existingNames(context, rootTreeUri)
            )
            File(cacheDir, fileName)
        }

        // A password that is empty or only whitespace counts as none, and the archive is written
        // unencrypted.
        val password = options.password.trim()
        // Sizes below zero are counted as 0 so they cannot lower the progress total.
        val totalBytes = uris.sumOf { uri ->
            queryResourceInfo(context, uri).size.coerceAtLeast(0L)
        }
        val progress = ProgressTracker(totalBytes, uris.size, onProgress)
        // Strengthened mode first writes a plain archive to a temporary file in the cache
        // directory, and updateArchiveMetadata then produces the final output from it. In every
        // other case the archive is written straight to outputFile.
        val strengthenedWorkFile = if (
            password.isNotBlank() &&
            options.encryptionMode == EncryptionMode.STRENGTHENED
        ) {
            File(
                context.cacheDir,
                "resource_archive_payload_${System.currentTimeMillis()}.zip"
            )
        } else {
            outputFile
        }

        try {
            val manifest = when {
                password.isBlank() -> writeArchive(
                    context,
                    zipName,
                    uris,
                    outputFile,
                    options.generateThumbnails,
                    progress
                )

                options.encryptionMode == EncryptionMode.STRENGTHENED -> {
                    val payloadManifest = writeArchive(
                        context,
                        zipName,
                        uris,
                        strengthenedWorkFile,
                        options.generateThumbnails,
                        progress
                    )
                    updateArchiveMetadata(
                        strengthenedWorkFile,
                        outputFile,
                        password,
                        payloadManifest
                    )
                    // The temporary plain archive is deleted only after the encrypted output has
                    // been written. On failure, the catch block removes it.
                    strengthenedWorkFile.delete()
                    payloadManifest.copy(
                        summary = payloadManifest.summary.copy(
                            file = outputFile,
                            encrypted = true
                        )
                    )
                }

                else -> buildArchive(
                    context,
                    zipName,
                    uris,
                    outputFile,
                    password,
                    options.generateThumbnails,
                    progress
                )
            }
            progress.finish()

            // With a storage tree, the summary comes from summarizeArchive against the tree rather
            // than from the manifest built in memory.
            val summary = if (rootTreeUri == null) {
                manifest.summary
            } else {
                summarizeArchive(context, outputFile, rootTreeUri, zipName)
            }
            return ArchiveResult(
                summary = summary,
                deletedResources = if (options.cleanupOriginals) countEntries(context, uris) else 0
            )
        } catch (t: Throwable) {
            // The work file is the output file itself unless strengthened mode is in use, so only
            // a separate temporary file is deleted here. Any partial output is removed and the
            // error is rethrown.
            if (strengthenedWorkFile != outputFile) strengthenedWorkFile.delete()
            outputFile.delete()
            throw t
        }
    }

    fun extractArchive(
        context: Context,
        zipName: String,
        manifest: ArchiveManifest,
        password: String,
        selected: List<ArchiveItem>,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveSummary {
        require(selected.isNotEmpty()) { "请选择要拆解的资源" }
        val safeZipName = zipName.trim().ifBlank { "拆解归档" }
        val rootTreeUri = getStorageTreeUri(context)
        val outputFile = if (rootTreeUri == null) {
            File(getArchiveDirectory(context), archiveFileName(safeZipName))
        } else {
            File(
                getOrCreateCacheDir(context),
                uniqueArchiveFileName(safeZipName, existingNames(context, rootTreeUri))
            )
        }
        val selectedIds = selected.map { item -> item.id }.toSet()
        // Pinned items (pinIndex > 0) come first in ascending pinIndex, then unpinned items by
        // orderIndex. For example, pins 2, 0, 1 give pin 1, pin 2, then the unpinned item.
        val selectedItems = manifest.items
            .filter { item -> item.id in selectedIds }
            .sortedWith(compareByDescending<ArchiveItem> { item -> item.pinIndex > 0 }.thenBy { item ->
                item.pinIndex.takeIf { index -> index > 0 } ?: Int.MAX_VALUE
            }.thenBy { item -> item.orderIndex })
        // Selected IDs may match nothing in the manifest, so emptiness is checked again after
        // filtering.
        require(selectedItems.isNotEmpty()) { "请选择要拆解的资源" }
        val totalBytes = selectedItems.sumOf { item -> item.size }
        val progress = ProgressTracker(totalBytes, selectedItems.size, onProgress)
        val resultItems = mutableListOf<ArchiveItem>()
        val preparedWorkFiles = mutableListOf<File>()
        val createdAt = System.currentTimeMillis()

        try {
            // extractToMergedFile adds any temporary files it creates to preparedWorkFiles. The
            // finally block deletes them whether extraction succeeds or fails.
            extractToMergedFile(
                context,
                EncryptionSettings(manifest.summary, password),
                preparedWorkFiles
            ).let(::ZipFile).use { zip ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(outputFile), 8 * 1024)).use { stream ->
                    val covers = mutableListOf<ByteArray>()
                    selectedItems.forEach { source ->
                        progress.setCurrentName(source.name)
                        // Each copied item gets a fresh ID, and that ID also names its resource
                        // and thumbnail entries in the new archive.
                        val newId = UUID.randomUUID().toString()
                        val targetPath = "resources/1/" +
                            buildExportFileName(newId, source.name)
                        // A missing resource entry aborts the whole extraction, whereas a missing
                        // thumbnail only leaves thumbnailPath empty.
                        if (!copyEntry(zip, source.path, stream, targetPath, progress)) {
                            throw IllegalArgumentException("归档缺少资源：${source.name}")
                        }
                        val newThumbnailPath = source.thumbnailPath.takeIf(String::isNotBlank)?.let { path ->
                            val thumbTarget = "thumbnails/1/" +
                                buildExportFileName(newId, path.substringAfterLast('/'))
                            if (copyEntry(zip, path, stream, thumbTarget, null)) {
                                // At most 9 thumbnails are collected for the cover.
                                if (covers.size < 9) {
                                    readEntryBytes(zip, path)?.let(covers::add)
                                }
                                thumbTarget
                            } else {
                                ""
                            }
                        }.orEmpty()
                        // orderIndex follows output order (0, 1, 2, …), and pins are cleared in
                        // the new archive.
                        resultItems.add(
                            source.copy(
                            id = newId,
                            orderIndex = resultItems.size,
                            pinIndex = 0,
                            path = targetPath,
                            thumbnailPath = newThumbnailPath
                            )
                        )
                        progress.addItem()
                    }
                    val coverPath = writeCoverEntry(stream, covers)
                    // The manifest is written after every entry so that it records the new paths
                    // and the cover path.
                    stream.putNextEntry(ZipEntry("manifest.json"))
                    stream.write(
                        buildManifest(safeZipName, createdAt, resultItems, coverPath)
                            .toString(1)
                            .toByteArray(Charsets.UTF_8)
                    )
                    stream.closeEntry()
                }
            }
            progress.finish()
            var summary = readArchiveInfo2(outputFile)
            // With a storage tree, the summary is replaced by summarizeArchive's result and the
            // local file is then removed.
            if (rootTreeUri != null) {
                summary = summarizeArchive(context, outputFile, rootTreeUri, safeZipName)
                if (outputFile.exists()) outputFile.delete()
            }

            return summary
        } catch (t: Throwable) {
            outputFile.delete()
            throw t
        } finally {
            preparedWorkFiles.forEach(File::delete)
        }
    }

    fun hasStorageTreeUri(context: Context): Boolean = getStorageTreeUri(context) != null

    fun listArchives(context: Context): List<ArchiveSummary> {
        val rootTreeUri = getStorageTreeUri(context)
        if (rootTreeUri != null) {
            // If the tree cannot be opened, the result is an empty list.
            val directory = DocumentFile.fromTreeUri(context, rootTreeUri) ?: return emptyList()
            return directory.listFiles()
                .filter { file ->
                    file.isFile && file.name.orEmpty().endsWith(
                        ARCHIVE_EXTENSION,
                        ignoreCase = true
                    )
                }
                .mapNotNull { documentFile ->
                    runCatching {
                        // An archive that fails to cache or parse is skipped rather than failing
                        // the whole listing.
                        val cached = cacheArchiveFile(context, documentFile)
                        val summary = readArchiveInfo2(cached)
                        summary.copy(
                            sourceUri = documentFile.uri.toString(),
                            displayPath = documentFile.name ?: documentFile.uri.toString()
                        )
                    }.getOrNull()
                }
                .sortedByDescending { summary -> summary.createdAt }
        }
        return getArchiveDirectory(context)
            .listFiles { file -> isArchiveFile(file) }
            .orEmpty()
            .mapNotNull { file -> runCatching { readArchiveInfo2(file) }.getOrNull() }
            .sortedByDescending { summary -> summary.createdAt }
    }
}
