package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File

class ResourceArchivePackage {

    fun deduplicate(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveOutcome {
        // The first entry for each trimmed hash is kept and later repeats are dropped, so the
        // surviving items keep their original relative order.
        val uniqueHashes = mutableSetOf<String>()
        val keptItems = mutableListOf<ArchiveEntry>()
        manifest.items.forEach { item ->
            val sha = item.sha256.trim()
            // Items without a hash are never treated as duplicates.
            if (sha.isBlank() || uniqueHashes.add(sha)) {
                keptItems.add(item)
            }
        }
        val removedCount = manifest.items.size - keptItems.size
        // With nothing removed, the manifest is returned as is and no archive file is rewritten.
        if (removedCount <= 0) {
            return ArchiveOutcome(manifest, 0)
        }

        // Order indexes are renumbered to stay contiguous from 0; items kept from positions 0, 2
        // and 3 become 0, 1 and 2.
        val mergedItems = ArrayList(
            keptItems.mapIndexed { index, item ->
                item.copy(orderIndex = index)
            }
        )
        val tempFiles = mutableListOf<File>()
        val mergedSource = File(context.cacheDir, "resource_archive_deduplicate_${System.currentTimeMillis()}.zip")
        val updatedPlain = File(context.cacheDir, "resource_archive_deduplicate_output_${System.currentTimeMillis()}.zip")
        val existingCrypto = readCryptoJson(manifest.summary.file)
        // The totals are held at 1 or more, so an empty list or zero-size items still give the
        // tracker a nonzero total.
        val trackerTotalBytes = mergedItems.sumOf { it.size }.coerceAtLeast(1L)
        val trackerTotalItems = mergedItems.size.coerceAtLeast(1)
        val tracker = ProgressTracker(trackerTotalBytes, trackerTotalItems, onProgress)
        try {
            val extractedSource = extractToMergedFile(
                context,
                EncryptionSettings(manifest.summary, password),
                tempFiles
            )

            // The merged archive is always written unencrypted first; encryption is applied
            // afterwards to match the existing archive.
            val updateManifest = manifest.copy(summary = manifest.summary.copy(encrypted = false))
            val updateBaseManifest = writeArchive(
                source = extractedSource,
                target = mergedSource,
                manifest = updateManifest,
                items = mergedItems,
                progress = tracker
            )
            tracker.finish()
            // Restores the file, encryption flag, source URI and display path from the original
            // summary over whatever writeArchive produced.
            val finalManifest = updateBaseManifest.copy(
                summary = updateBaseManifest.summary.copy(
                    file = manifest.summary.file,
                    encrypted = manifest.summary.encrypted,
                    sourceUri = manifest.summary.sourceUri,
                    displayPath = manifest.summary.displayPath
                )
            )

            // The existing crypto metadata picks how the result is stored: none means a plain
            // replace, and either encrypted format needs a non-blank password.
            when {
                existingCrypto == null -> {
                    replaceFileSafely(manifest.summary.file, mergedSource)
                }
                existingCrypto.optString("format") == "strengthened_custom" -> {
                    if (password.isBlank()) throw PasswordRequiredException()
                    writeEncryptedArchive(
                        source = mergedSource,
                        target = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true))
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
                else -> {
                    if (password.isBlank()) throw PasswordRequiredException()
                    encryptArchive(
                        source = mergedSource,
                        target = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true))
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
            }
            // The local file has already been replaced at this point; this writes it back to its
            // source.
            exportArchive(context, manifest.summary)

            val loadedManifest = loadManifest(
                file = manifest.summary.file,
                password = password
            )
            // The summary is re-read from the rewritten file, then the source URI and display path
            // are taken from the caller's summary.
            val refreshedSummary = readArchiveInfo2(manifest.summary.file).copy(
                sourceUri = manifest.summary.sourceUri,
                displayPath = manifest.summary.displayPath
            )
            return ArchiveOutcome(
                manifest = loadedManifest.copy(summary = refreshedSummary),
                removedCount = removedCount
            )
        } finally {
            // Runs on both success and failure, so cache files never outlive the call.
            tempFiles.forEach { it.delete() }
            mergedSource.delete()
            updatedPlain.delete()
        }
    }

    fun restoreToTree(
        context: Context,
        file: File,
        treeUri: Uri,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): Boolean {
        return exportToTreeUri(context, readArchiveInfo2(file), treeUri, onProgress)
    }

    fun appendItems(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        items: List<ArchiveEntry>,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveManifest {
        // The manifest is rebuilt from items alone, so items must be the complete list to keep,
        // not only the new entries.
        val mergedItems = ArrayList(
            items.mapIndexed { index, entry ->
                entry.copy(orderIndex = index)
            }
        )
        val updatedManifest = createArchiveManifest(
            name = manifest.summary.name,
            createdAt = manifest.summary.createdAt,
            items = mergedItems,
            file = manifest.summary.file,
            encrypted = manifest.summary.encrypted
        ).copy(
            summary = manifest.summary.copy(
                itemCount = mergedItems.size,
                imageCount = mergedItems.count { it.type == "image" },
                videoCount = mergedItems.count { it.type == "video" },
                textCount = mergedItems.count { it.type == "text" },
                documentCount = mergedItems.count { it.type == "document" },
                totalSize = mergedItems.sumOf { it.size }
            )
        )
        // Estimates progress from the current archive size, doubled when a source URI means a
        // second copy is written back; for example, 10 MB becomes 20 MB.
        val estimatedReadBytes = manifest.summary.file.length().coerceAtLeast(0L)
        val trackerTotalBytes = (
            estimatedReadBytes * (if (manifest.summary.sourceUri.isBlank()) 1L else 2L)
        ).coerceAtLeast(1L)
        val trackerTotalItems = mergedItems.size.coerceAtLeast(1)
        val tracker = ProgressTracker(trackerTotalBytes, trackerTotalItems, onProgress)
        val existingCrypto = readCryptoJson(manifest.summary.file)
        val tempFiles = mutableListOf<File>()
        val mergedSource = File(context.cacheDir, "resource_archive_update_${System.currentTimeMillis()}.zip")
        val updatedPlain = File(context.cacheDir, "resource_archive_update_output_${System.currentTimeMillis()}.zip")
        try {
            val extractedSource = extractToMergedFile(
                context,
                EncryptionSettings(manifest.summary, password),
                tempFiles
            )

            val baseManifest = updatedManifest.copy(summary = updatedManifest.summary.copy(encrypted = false))
            val updateBaseManifest = writeArchive(
                source = extractedSource,
                target = mergedSource,
                manifest = baseManifest,
                items = mergedItems,
                progress = tracker
            )
            val finalManifest = updateBaseManifest.copy(
                summary = updateBaseManifest.summary.copy(
                    file = manifest.summary.file,
                    encrypted = manifest.summary.encrypted,
                    sourceUri = manifest.summary.sourceUri,
                    displayPath = manifest.summary.displayPath
                )
            )

            when {
                existingCrypto == null -> {
                    replaceFileSafely(manifest.summary.file, mergedSource)
                }
                existingCrypto.optString("format") == "strengthened_custom" -> {
                    if (password.isBlank()) throw PasswordRequiredException()
                    writeEncryptedArchive(
                        source = mergedSource,
                        target = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true)),
                        progress = tracker
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
                else -> {
                    if (password.isBlank()) throw PasswordRequiredException()
                    encryptArchive(
                        source = mergedSource,
                        target = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true)),
                        progress = tracker
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
            }
            tracker.setCurrentName("正在写回归档")
            // Export is reported through the same tracker, so finish is called only after it.
            exportArchive(context, manifest.summary, tracker)
            tracker.finish()

            val loadedManifest = loadManifest(
                file = manifest.summary.file,
                password = password
            )
            val refreshedSummary = readArchiveInfo2(manifest.summary.file).copy(
                sourceUri = manifest.summary.sourceUri,
                displayPath = manifest.summary.displayPath
            )
            return loadedManifest.copy(summary = refreshedSummary)
        } finally {
            tempFiles.forEach { it.delete() }
            mergedSource.delete()
            updatedPlain.delete()
        }
    }

    fun deleteArchive(context: Context, summary: ArchiveSummary): Boolean {
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
        val deleted = if (sourceUri != null) {
            // When there is a source document, its deletion alone decides the result; a null
            // DocumentFile counts as not deleted.
            DocumentFile.fromSingleUri(context, sourceUri)?.delete() == true
        } else {
            summary.file.delete()
        }
        // The local copy and previews are removed only after the primary delete succeeded.
        if (deleted) {
            summary.file.delete()
            previewDirOf(context, summary).deleteRecursively()
        }
        return deleted
    }

    fun previewDirOf(context: Context, summary: ArchiveSummary): File {
        // The directory is named after the file without ".qra.zip", falling back to the summary
        // name when that leaves nothing.
        val scopeName = sanitizeFileName2(
            summary.file.name.removeSuffix(".qra.zip").ifBlank { summary.name }
        )
        return File(previewRootDir(context), scopeName)
    }

    fun previewFileOf(context: Context, summary: ArchiveSummary, item: ArchiveEntry): File {
        val previewDir = previewDirOf(context, summary)
        val target = File(previewDir, item.path)
        // Canonical paths resolve ".." and links, so an entry path such as "../x" that leaves the
        // preview directory is rejected.
        val dirPath = previewDir.canonicalFile.path
        val targetPath = target.canonicalFile.path
        if (targetPath != dirPath && !targetPath.startsWith(dirPath + File.separator)) {
            throw IllegalArgumentException("归档条目路径无效")
        }
        return target
    }

    fun previewRootDir(context: Context): File {
        // The external files directory can be null when shared storage is unavailable, so internal
        // storage is used instead.
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(
            baseDir,
            "aJalvazo${File.separator}resource_archive_preview"
        )
    }

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")
}
