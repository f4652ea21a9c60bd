package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.zip.ZipFile
import javax.crypto.Mac
import net.lingala.zip4j.ZipFile as EncryptedZipFile
import org.json.JSONArray
import org.json.JSONObject

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val manifestEncFileName = "manifest.enc"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val standardZipAesMode = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"
    private const val COMPRESSION_LEVEL = 9

    
    // 根据 Context 获取或创建缓存目录
    private fun getOrCreateCacheDir(context: Context): File {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        val sdcardDir = context.getExternalFilesDir(null) ?: context.filesDir
        val cacheDir = File(sdcardDir, "aExampleApp${File.separator}resource_archive_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir
    }

    
    // 把源归档的条目重新写入带密码的标准 AES 压缩包，最后写入 manifest.json 和 crypto.json。
    private fun encryptArchive(
        sourceFile: File,
        outputFile: File,
        password: String,
        manifest: ArchiveManifest,
        progressTracker: ProgressTracker? = null
    ) {
        // A blank password fails before the output archive is opened.
        val normalized = if (password.isBlank()) throw PasswordRequiredException() else password
        val encryptedZip = EncryptedZipFile(outputFile, normalized.toCharArray())
        ZipFile(sourceFile).use { zip ->
            val copied = linkedSetOf<String>()
            zip.entries().asSequence().forEach { entry ->
                if (entry.isDirectory || entry.name == MANIFEST_FILE_NAME || entry.name == "crypto.json") return@forEach
                // Paths recorded here are skipped by the manifest pass below, so no entry is added
                // twice.
                copied.add(entry.name)
                progressTracker?.setCurrentName(entry.name)
                zip.getInputStream(entry).use { input ->
                    encryptedZip.addStream(wrapWithProgress(input, progressTracker), zipParameters(entry.name, true))
                }
                progressTracker?.addItem()
            }
            // Adds item files and thumbnails named in the manifest that the entry pass did not
            // copy; paths missing from the source are skipped.
            manifest.items.forEach { item ->
                if (item.path.isNotBlank() && item.path !in copied) {
                    zip.getEntry(item.path)?.let { entry ->
                        progressTracker?.setCurrentName(item.name)
                        zip.getInputStream(entry).use { input ->
                            encryptedZip.addStream(wrapWithProgress(input, progressTracker), zipParameters(item.path, true))
                        }
                        progressTracker?.addItem()
                    }
                }
                if (item.thumbnailPath.isNotBlank() && item.thumbnailPath !in copied) {
                    zip.getEntry(item.thumbnailPath)?.let { entry ->
                        progressTracker?.setCurrentName(item.name)
                        zip.getInputStream(entry).use { input ->
                            encryptedZip.addStream(wrapWithProgress(input, progressTracker), zipParameters(item.thumbnailPath, true))
                        }
                        progressTracker?.addItem()
                    }
                }
            }
        }
        val manifestJson = buildManifest(manifest.summary.name, manifest.summary.createdAt, manifest.items, manifest.summary.coverPath).toString(1)
        encryptedZip.addStream(ByteArrayInputStream(manifestJson.toByteArray(Charsets.UTF_8)), zipParameters(MANIFEST_FILE_NAME, true))
        val cryptoJson = buildCryptoJson(standardZipAesMode, manifest.summary).toString(1)
        encryptedZip.addStream(ByteArrayInputStream(cryptoJson.toByteArray(Charsets.UTF_8)), zipParameters("crypto.json", false))
    }

    
    // 读取归档 manifest 信息，不展开数据目录。
    private fun readArchiveInfo(archiveFile: File): ArchiveManifest {
        ZipFile(archiveFile).use { zip ->
            val manifestEntry = zip.getEntry(MANIFEST_FILE_NAME)
                ?: throw IllegalArgumentException("归档包缺少 manifest.json")
            val rawText = zip.getInputStream(manifestEntry).bufferedReader(Charsets.UTF_8).use { it.readText() }
            val response = JSONObject(rawText)
            val version = response.optInt("version")
            // Only newer formats are rejected; a missing "version" reads as 0 and is accepted.
            if (version > FORMAT_VERSION) {
                throw IllegalArgumentException("归档包版本过高，请升级应用后再打开")
            }

            val items = response.optJSONArray("items") ?: JSONArray()
            val entries = ArrayList<ArchiveEntry>(items.length())
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                entries.add(
                    ArchiveEntry(
                        id = item.optString("id"),
                        orderIndex = item.optInt("orderIndex", index),
                        pinIndex = item.optInt("pinIndex", 0),
                        name = item.optString("name"),
                        type = item.optString("type"),
                        path = item.optString("path"),
                        size = item.optLong("size"),
                        mime = item.optString("mime"),
                        sha256 = item.optString("sha256"),
                        thumbnailPath = item.optString("thumbnailPath")
                    )
                )
            }

            val summary = response
            return buildArchive(
                name = summary.optString("name", archiveFile.nameWithoutExtension),
                createdAt = summary.optLong("createdAt", archiveFile.lastModified()),
                items = entries,
                archive = archiveFile,
                crypted = false,
                coverPath = summary.optString("coverPath")
            )
        }
    }

    
    // 按置顶顺序和原顺序排序条目。
    private fun sortEntries(entries: List<ArchiveEntry>): List<ArchiveEntry> {
        // Pinned entries (pinIndex > 0) come first, ordered by pinIndex, then the rest by
        // orderIndex. Example: pinIndex 2, 0, 1 sorts as 1, 2, then the unpinned one.
        return entries.sortedWith(compareBy<ArchiveEntry> { if (it.pinIndex > 0) 0 else 1 }.thenBy { if (it.pinIndex > 0) it.pinIndex else Int.MAX_VALUE }.thenBy { it.orderIndex })
    }

    
    // 列出 Document Tree 文件夹内已有的文件名。
    private fun existingNames(context: Context, treeUri: Uri): Set<String> {
        // An unreadable tree gives an empty set.
        val root = DocumentFile.fromTreeUri(context, treeUri) ?: return emptySet()
        val names = root.listFiles().mapNotNull { it.name }
        return names.toSet()
    }

    
    private fun readEntryBytes(zip: ZipFile, entryPath: String): ByteArray? {
        // A blank path or an absent entry gives null instead of an exception.
        if (entryPath.isBlank()) return null
        val entry = zip.getEntry(entryPath) ?: return null
        return zip.getInputStream(entry).use { it.readBytes() }
    }

    /**
     * Every byte handed to the caller is also fed to the Mac, so the digest covers exactly the
     * bytes consumed.
     */
    private class MacInputStream(
        private val source: InputStream,
        private val mac: Mac
    ) : InputStream() {
        override fun read(): Int {
            val value = source.read()
            if (value >= 0) {
                mac.update(value.toByte())
            }
            return value
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val bytesRead = source.read(buffer, offset, length)
            // End of stream (-1) and zero-length reads add nothing to the Mac.
            if (bytesRead > 0) {
                mac.update(buffer, offset, bytesRead)
            }
            return bytesRead
        }

        /**
         * Closing only closes the source; the Mac is left for the caller to finish.
         */
        override fun close() {
            source.close()
        }
    }

    
    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")
}
