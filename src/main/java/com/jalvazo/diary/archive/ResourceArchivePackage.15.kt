package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.zip.ZipFile
import org.json.JSONObject

object ResourceArchivePackage {
    enum class EncryptionMode { STANDARD, STRENGTHENED }

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    fun appendToArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        uris: List<Uri>,
        cleanupOriginals: Boolean,
        countRemoved: Boolean,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): AppendResult {
        require(uris.isNotEmpty()) { "请选择要添加的文件" }
        val targetFile = manifest.summary.file
        /**
         * A non-null result means the archive is encrypted, and its "format" value picks which
         * writer re-encrypts the merged output below.
         */
        val encryption = readCryptoJson(targetFile)
        val tempSettings = EncryptionSettings(manifest.summary, password)
        val oldFiles = mutableListOf<File>()
        val oldArchive = File(context.cacheDir, "resource_archive_append_${System.currentTimeMillis()}.zip")
        val tempOutput = File(context.cacheDir, "resource_archive_append_output_${System.currentTimeMillis()}.zip")
        /**
         * Unknown or negative sizes count as zero, so the progress total only covers sizes that
         * are known.
         */
        val total = uris.sumOf { queryResourceInfo(context, it).size.coerceAtLeast(0L) }
        val tracker = ProgressTracker(total, uris.size, onProgress)
        try {
            // The current archive is always extracted into a plain working copy first
            val oldArchiveForAppend = extractToMergedFile(context, tempSettings, oldFiles)
            // The merged copy is written unencrypted. Encryption is reapplied afterwards in the
            // archive's existing mode, so appending never changes STANDARD to STRENGTHENED or
            // back.
            val plainManifest = manifest.copy(summary = manifest.summary.copy(encrypted = false))
            var newManifest = writeArchive(
                context,
                oldArchiveForAppend,
                oldArchive,
                plainManifest,
                uris,
                cleanupOriginals,
                tracker,
            )
            tracker.finish()
            // writeArchive describes the temporary file, so the location, encryption flag and
            // source fields are restored from the archive being replaced.
            newManifest = newManifest.copy(
                summary = newManifest.summary.copy(
                    file = manifest.summary.file,
                    encrypted = manifest.summary.encrypted,
                    sourceUri = manifest.summary.sourceUri,
                    displayPath = manifest.summary.displayPath,
                ),
            )
            if (encryption == null) {
                replaceFileSafely(targetFile, oldArchive)
            } else if (encryption.optString("format") == STRENGTHENED_CUSTOM_MODE) {
                // The check runs before the target is replaced, so a blank password leaves the
                // existing archive untouched. The finally block still removes the temporary files.
                if (password.isBlank()) throw PasswordRequiredException()
                writeStrengthenedArchive(
                    oldArchive,
                    tempOutput,
                    password,
                    newManifest.copy(summary = newManifest.summary.copy(encrypted = true)),
                )
                replaceFileSafely(targetFile, tempOutput)
            } else {
                if (password.isBlank()) throw PasswordRequiredException()
                writeStandardArchive(
                    oldArchive,
                    tempOutput,
                    password,
                    newManifest.copy(summary = newManifest.summary.copy(encrypted = true)),
                )
                replaceFileSafely(targetFile, tempOutput)
            }
            deleteStaleFiles(context, manifest.summary)
            // The manifest is re-read from the replaced file, so the result shows what was
            // actually stored. sourceUri and displayPath are not read back from the file, so they
            // are copied over again.
            val refreshed = loadManifest(targetFile, password)
            val refreshedSummary = loadSummary(targetFile).copy(
                sourceUri = manifest.summary.sourceUri,
                displayPath = manifest.summary.displayPath,
            )
            val removedUriCount = if (countRemoved) countEntries(context, uris) else 0
            return AppendResult(refreshed.copy(summary = refreshedSummary), removedUriCount)
        } finally {
            // Temporary files are deleted on both success and failure.
            oldFiles.forEach { it.delete() }
            oldArchive.delete()
            tempOutput.delete()
        }
    }

    fun loadManifest(
        file: File,
        password: String = "",
    ): ArchiveManifest {
        val encryption = readCryptoJson(file)
        if (encryption != null) {
            // Any encrypted archive needs a non-blank password, even though its summary comes from
            // the unencrypted crypto JSON.
            if (password.isBlank()) throw PasswordRequiredException()
            // The summary comes from the crypto JSON rather than the decrypted manifest, and it
            // overrides the parsed manifest's summary.
            val summary = readArchiveSummary(encryption.getJSONObject("summary"), file, true)
            if (encryption.optString("format") == STRENGTHENED_CUSTOM_MODE) {
                // Strengthened archives keep the manifest as a separately encrypted entry, so a
                // plain ZipFile can read it. Other encrypted archives go through zip4j with the
                // password.
                ZipFile(file).use { zip ->
                    val entry = zip.getEntry(MANIFEST_ENC_FILE_NAME) ?: throw IllegalArgumentException("加密归档缺少 manifest.enc")
                    val manifestJson = zip.getInputStream(entry).use { stream ->
                        decryptManifest(encryption, stream, password)
                    }
                    return parseArchive(manifestJson, file, true).copy(summary = summary)
                }
            }
            val archive = net.lingala.zip4j.ZipFile(file, password.toCharArray())
            val header = archive.getFileHeader(MANIFEST_FILE_NAME) ?: throw IllegalArgumentException("归档包缺少 manifest.json")
            val manifestJson = JSONObject(archive.getInputStream(header).bufferedReader(Charsets.UTF_8).use { it.readText() })
            return parseArchive(manifestJson, file, true).copy(summary = summary)
        }
        return readArchiveInfo(file)
    }

    fun getArchiveDirectory(context: Context): File {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(baseDir, "aJalvazo${File.separator}resource_archive").apply {
            if (!exists()) mkdirs()
        }
    }

    fun loadSummary(file: File): ArchiveSummary {
        val encryption = readCryptoJson(file)
        if (encryption != null) {
            return readArchiveSummary(encryption.getJSONObject("summary"), file, true)
        }
        return readArchiveInfo(file).summary
    }

    fun getStorageDisplayName(context: Context): String {
        val treeUri = getStorageTreeUri(context)
        return if (treeUri == null) {
            getArchiveDirectory(context).absolutePath
        } else {
            DocumentFile.fromTreeUri(context, treeUri)?.name?.let { "已选择文件夹：$it" } ?: treeUri.toString()
        }
    }

    fun getStorageTreeUri(context: Context): Uri? {
        val pref = context.getSharedPreferences(STORAGE_DIR_NAME, Context.MODE_PRIVATE)
        val text = pref.getString(STORAGE_TREE_URI_KEY, "").orEmpty()
        // A missing or blank preference means no folder was chosen, and callers then use
        // getArchiveDirectory.
        return if (text.isBlank()) null else Uri.parse(text)
    }

    fun exportArchives(
        context: Context,
        summaries: List<ArchiveSummary>,
        treeUri: Uri,
        cleanupOriginals: Boolean,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): Int {
        require(summaries.isNotEmpty()) { "请选择要导出的归档" }
        val tree = DocumentFile.fromTreeUri(context, treeUri) ?: throw IllegalArgumentException("无法访问所选文件夹")
        val total = summaries.sumOf { summary -> summary.file.length().coerceAtLeast(0L) }
        val tracker = ProgressTracker(total, summaries.size.coerceAtLeast(1), onProgress)
        var exported = 0
        summaries.forEach { summary ->
            if (copySourceToDocument(context, summary, tree, tracker)) {
                // An original is deleted only after its copy succeeds, and the return value counts
                // only successful copies.
                if (cleanupOriginals) {
                    deleteArchive(context, summary)
                }
                exported += 1
            }
        }
        tracker.finish()
        return exported
    }

    const val ARCHIVE_SUFFIX = ".qra.zip"
    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val COVER_FILE_NAME = "cover.jpg"
    private const val MANIFEST_ENC_FILE_NAME = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val KEY_ITERATIONS = 120000
    private const val STANDARD_ZIP_AES_MODE = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"

}
