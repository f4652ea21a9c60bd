package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.zip.ZipFile

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val CRYPTO_VERSION = 1
    private const val KEY_ITERATIONS = 120_000
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"
    private const val COMPRESSION_LEVEL = 9
    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    fun exportItems(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        items: List<ArchiveItem>,
        treeUri: Uri,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): Int {
        /**
         * An empty selection is rejected before the folder is opened or any progress is reported.
         */
        if (items.isEmpty()) {
            throw IllegalArgumentException("请选择要下载的资源")
        }
        val treeDir = DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalArgumentException("无法打开所选文件夹")
        val progress = ArchiveProgressReporter(
            totalBytes = items.sumOf { item -> item.size },
            totalItems = items.size,
            onProgress = onProgress
        )
        val cryptoJson = readCryptoJson(manifest.summary.file)
        /**
         * The crypto metadata picks the read path: none means a plain zip read directly, the
         * strengthened format decrypts the whole payload first, and anything else goes to the
         * per-entry encrypted path.
         */
        val exported = when {
            cryptoJson == null -> {
                exportEntriesFromZip(context, manifest.summary.file, items, treeDir, progress)
            }

            cryptoJson.optString("format") == strengthenedCustomMode -> {
                // A blank password is refused before any work starts, so the caller can catch
                // PasswordRequiredException and prompt.
                if (password.isBlank()) throw PasswordRequiredException()
                // The timestamp keeps repeated exports from reusing one temporary file.
                val decrypted = File(
                    context.cacheDir,
                    "resource_archive_export_${System.currentTimeMillis()}.zip"
                )
                try {
                    ZipFile(manifest.summary.file).use { zip ->
                        val payload = zip.getEntry(PAYLOAD_FILE_NAME)
                            ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                        zip.getInputStream(payload).use { input ->
                            // Decryption here reports no progress of its own
                            decryptToFile(cryptoJson, input, password, decrypted)
                        }
                    }
                    exportEntriesFromZip(context, decrypted, items, treeDir, progress)
                } finally {
                    // The decrypted copy is removed even when decryption or export throws.
                    decrypted.delete()
                }
            }

            else -> {
                if (password.isBlank()) throw PasswordRequiredException()
                exportEncryptedEntries(
                    context,
                    manifest.summary.file,
                    password,
                    items,
                    treeDir,
                    progress
                )
            }
        }
        /**
         * Progress is finished only after every entry was exported; a failure leaves it
         * unfinished.
         */
        progress.finish()
        return exported
    }

    fun changePassword(
        context: Context,
        summary: ArchiveSummary,
        oldPassword: String,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveSummary {
        if (!summary.encrypted) return summary
        val manifest = loadManifest(summary.file, oldPassword)
        // Location fields come from the passed summary, not from the stored manifest.
        val updatedManifest = manifest.copy(
            summary = manifest.summary.copy(
                file = summary.file,
                encrypted = summary.encrypted,
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        )
        val cryptoJson = readCryptoJson(summary.file) ?: return summary.copy(encrypted = false)
        val plainArchive = File(summary.file.parentFile, "${summary.file.name}.plain.tmp")
        // The archive size is counted twice, for the decrypt or rewrite pass and for the
        // write-back, across three steps.
        val progress = ArchiveProgressReporter(summary.file.length() * 2, 3, onProgress)
        // A leftover from an earlier failed run is cleared so output starts from an empty file.
        if (plainArchive.exists()) plainArchive.delete()
        try {
            when (cryptoJson.optString("format")) {
                strengthenedCustomMode -> {
                    progress.setCurrentName("正在解密归档")
                    ZipFile(summary.file).use { zip ->
                        val payload = zip.getEntry(PAYLOAD_FILE_NAME)
                            ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                        zip.getInputStream(payload).use { input ->
                            decryptToFile(
                                cryptoJson,
                                input,
                                oldPassword,
                                plainArchive,
                                progress
                            )
                        }
                    }
                    progress.addItem()
                }

                else -> writeEncryptedArchive(
                    summary.file,
                    oldPassword,
                    updatedManifest,
                    plainArchive,
                    progress
                )
            }
            progress.setCurrentName("正在替换归档")
            replaceFileSafely(summary.file, plainArchive)
            progress.addItem()
            progress.setCurrentName("正在写回归档")
            exportArchive(context, summary, progress)
            progress.finish()
            // The summary is reread from disk but keeps the caller's source URI and display path.
            return readArchiveInfo2(summary.file).copy(
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        } finally {
            // This runs on success and failure alike.
            plainArchive.delete()
        }
    }

    fun calculateCacheSize(context: Context): Long {
        // Temporary archive entries in the cache folder may be files or folders; folders are
        // measured recursively.
        return directorySize(previewRootDir(context)) +
            directorySize(getOrCreateCacheDir(context)) +
            context.cacheDir.listFiles { file ->
                isArchiveTempFile2(file)
            }.orEmpty().sumOf { file ->
                if (file.isDirectory) directorySize(file) else file.length()
            }
    }

    fun renameArchive(
        context: Context,
        summary: ArchiveSummary,
        newName: String,
        onProgress: ((ArchiveProgress) -> Unit)? = null
    ): ArchiveSummary {
        val renamed = renameArchive(summary.file, newName, onProgress)
        // Without a usable source URI or a storage tree, only the local rename is returned.
        val sourceUri = summary.sourceUri?.takeIf { uri -> uri.isNotBlank() }
            ?.let { uri -> Uri.parse(uri) }
            ?: return renamed
        val treeUri = getStorageTreeUri(context) ?: return renamed
        // The larger of the two lengths is used so the total covers the copied file.
        val progress = ArchiveProgressReporter(
            summary.file.length().coerceAtLeast(renamed.file.length()),
            1,
            onProgress
        )
        progress.setCurrentName("正在写回归档")
        // The old document is deleted before the export, and a failed delete is not checked.
        DocumentFile.fromSingleUri(context, sourceUri)?.delete()
        val exported = exportToDocumentTree(
            context,
            renamed.file,
            treeUri,
            renamed.name.removeSuffix(ARCHIVE_EXTENSION),
            progress
        )
        // The local renamed file is removed when the export produced a different file.
        if (renamed.file != exported.file) renamed.file.delete()
        progress.finish()
        return exported
    }
}
