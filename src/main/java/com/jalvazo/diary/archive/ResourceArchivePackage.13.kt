package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val MANIFEST_ENC_FILE_NAME = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val KEY_ITERATIONS = 120000
    private const val STANDARD_ZIP_AES_MODE = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"
    private const val COMPRESSION_LEVEL = 9

    fun resolveThumbnailFile(context: Context, summary: ArchiveSummary, item: ArchiveEntry): File {
        val relativePath = item.thumbnailPath.ifBlank { "missing_thumbnail" }
        val previewDir = previewDirOf(context, summary)
        val candidate = File(previewDir, relativePath)
        // A thumbnail path that resolves outside the preview folder, for example "../x", falls
        // back to the placeholder name instead.
        return if (isInsideDirectory(previewDir, candidate)) candidate else File(previewDir, "missing_thumbnail")
    }

    private fun isInsideDirectory(baseDir: File, candidate: File): Boolean {
        // The trailing separator stops a sibling such as "preview2" from passing as inside
        // "preview"; canonical paths resolve ".." and symlinks before the prefix test.
        val basePath = baseDir.canonicalFile.path.trimEnd(File.separatorChar) + File.separator
        return candidate.canonicalFile.path.startsWith(basePath)
    }

    fun mergeArchives(
        context: Context,
        name: String,
        sources: List<EncryptionSettings>,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): ArchiveSummary {
        require(sources.size >= 2) { "至少选择 2 个归档" }
        val cleanTitle = name.trim().ifBlank { "合并归档" }
        val storageTreeUri = getStorageTreeUri(context)
        val targetFile = if (storageTreeUri == null) {
            File(getArchiveDirectory(context), archiveFileName(cleanTitle))
        } else {
            // With a storage tree, the archive is built in the cache under a name unused in the
            // tree, then saved there and the local copy deleted.
            File(getOrCreateCacheDir(context), uniqueArchiveFileName(cleanTitle, existingNames(context, storageTreeUri)))
        }
        val manifests = sources.map { encryptionSettings ->
            loadManifest(encryptionSettings.summary.file, encryptionSettings.password).let { manifest ->
                manifest.copy(
                    summary = manifest.summary.copy(
                        sourceUri = encryptionSettings.summary.sourceUri,
                        displayPath = encryptionSettings.summary.displayPath,
                    ),
                )
            }
        }
        // At least 1, so progress has a non-zero item total when every source is empty.
        val totalItems = manifests.sumOf { it.items.size }.coerceAtLeast(1)
        val totalBytes = manifests.sumOf { it.summary.totalSize }
        val tracker = ProgressTracker(totalBytes, totalItems, onProgress)
        val mergedItems = mutableListOf<ArchiveEntry>()
        val createdAt = System.currentTimeMillis()
        val temporaryManifestFiles = mutableListOf<File>()
        return try {
            ZipOutputStream(FileOutputStream(targetFile).buffered()).use { zipOutput ->
                val coverBytes = mutableListOf<ByteArray>()
                sources.forEachIndexed { sourceIndex, encryptionSettings ->
                    // Each source archive gets its own numbered folder in the merged archive.
                    val folderIndex = sourceIndex + 1
                    val manifest = manifests[sourceIndex]
                    val plainManifestFile = extractToMergedFile(context, encryptionSettings, temporaryManifestFiles)
                    ZipFile(plainManifestFile).use { sourceZip ->
                        val sortedItems = manifest.items.sortedWith(
                            compareByDescending<ArchiveEntry> { it.pinIndex > 0 }
                                .thenByDescending { it.pinIndex }
                                .thenBy { it.orderIndex },
                        )
                        sortedItems.forEach { sourceItem ->
                            tracker.setCurrentName(sourceItem.name)
                            // A fresh id per item keeps file names from different sources from
                            // colliding.
                            val itemId = UUID.randomUUID().toString()
                            val newPath = "resources/$folderIndex/${buildExportFileName(itemId, sourceItem.name)}"
                            // A missing resource aborts the whole merge, while a missing thumbnail
                            // below only blanks that item's thumbnail.
                            if (!copyEntry(sourceZip, sourceItem.path, zipOutput, newPath, tracker)) throw IllegalArgumentException("归档缺少资源：${sourceItem.name}")
                            val newThumbnail = if (sourceItem.thumbnailPath.isBlank()) {
                                ""
                            } else {
                                val thumbnailName = "thumbnails/$folderIndex/${buildExportFileName(itemId, sourceItem.thumbnailPath.substringAfterLast('/'))}"
                                if (copyEntry(sourceZip, sourceItem.thumbnailPath, zipOutput, thumbnailName, null)) {
                                    // At most 9 thumbnails are collected for the cover.
                                    if (coverBytes.size < 9) readEntryBytes(sourceZip, sourceItem.thumbnailPath)?.let(coverBytes::add)
                                    thumbnailName
                                } else ""
                            }
                            // orderIndex continues across sources (0 to n-1 overall) and pins are
                            // reset.
                            mergedItems.add(sourceItem.copy(id = itemId, orderIndex = mergedItems.size, pinIndex = 0, path = newPath, thumbnailPath = newThumbnail))
                            tracker.addItem()
                        }
                    }
                }
                val coverEntry = writeCoverEntry(zipOutput, coverBytes)
                zipOutput.putNextEntry(ZipEntry("manifest.json"))
                zipOutput.write(buildManifest(cleanTitle, createdAt, mergedItems, coverEntry).toString(1).toByteArray(Charsets.UTF_8))
                zipOutput.closeEntry()
            }
            tracker.finish()
            val localSummary = readArchiveInfo(targetFile)
            if (storageTreeUri == null) localSummary else saveArchive(context, targetFile, storageTreeUri, cleanTitle).also { targetFile.delete() }
        } catch (throwable: Throwable) {
            // The partial archive is removed before rethrowing; temporary extracted files are
            // removed on every path.
            targetFile.delete()
            throw throwable
        } finally {
            temporaryManifestFiles.forEach { it.delete() }
        }
    }

    // Returns true only when the original copy of the archive was removed after the export.
    fun exportToTreeUri(
        context: Context,
        summary: ArchiveSummary,
        treeUri: Uri,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): Boolean {
        val tree = DocumentFile.fromTreeUri(context, treeUri) ?: return false
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() }?.let(Uri::parse)
        val existingTarget = tree.findFile(summary.file.name)
        // The tree already holds this exact source document, so nothing is copied or deleted and
        // true is returned.
        if (sourceUri != null && existingTarget?.uri == sourceUri) return true
        // Any other file with the same name is removed first so the new document takes that name.
        existingTarget?.delete()
        val target = tree.createFile("application/zip", summary.file.name) ?: return false
        val tracker = ProgressTracker(summary.file.length(), 1, onProgress)
        tracker.setCurrentName(summary.name)
        val output = context.contentResolver.openOutputStream(target.uri, "w") ?: return false
        output.use {
            FileInputStream(summary.file).use { input -> copyWithProgress(input, output, tracker) }
        }
        tracker.addItem()
        val removedSource = if (sourceUri == null) {
            summary.file.delete()
        } else {
            DocumentFile.fromSingleUri(context, sourceUri)?.delete() == true
        }
        // The local file is removed in both branches, even when the source was a tree document.
        summary.file.delete()
        // Previews are cleared only when the source is gone, so a failed removal keeps them
        // usable.
        if (removedSource) previewDirOf(context, summary).deleteRecursively()
        tracker.finish()
        return removedSource
    }

    fun reorderResources(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        orderedItems: List<ArchiveEntry>,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): ArchiveManifest {
        // The size check and the id-set check together ensure a permutation: a duplicate id would
        // shrink the set below the original count.
        require(orderedItems.size == manifest.items.size) { "资源数量不一致，无法保存排序" }
        val originalIds = manifest.items.map { it.id }.toSet()
        val reorderedIds = orderedItems.map { it.id }.toSet()
        require(reorderedIds == originalIds) { "资源列表不一致，无法保存排序" }
        return appendItems(context, manifest, password, orderedItems, onProgress)
    }

}
