/*
 * Packs content URIs into .qra.zip archives, and reads, edits, exports and deletes them, in three
 * forms. The first is a plain zip with manifest.json. The second is a standard form whose entries
 * zip4j encrypts with AES-256 beside a readable crypto.json. The third is a strengthened form
 * where payload.enc is a whole plain archive under AES/CTR, checked by HMAC-SHA256. Edits turn the
 * archive into a plain working zip, rewrite it, re-encrypt it in the mode crypto.json records,
 * swap it in with replaceFileSafely and write it back to its source document. One ProgressTracker
 * per operation throttles progress callbacks.
 */
package com.jalvazo.diary.archive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.util.Base64
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs
import kotlin.math.max
import net.lingala.zip4j.ZipFile as EncryptedZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.json.JSONArray
import org.json.JSONObject

// Builds and opens resource archives (.qra.zip).
object ResourceArchivePackage {
    /**
     * Several constants below hold equal strings under different names: the mode strings, the
     * manifest entry names and the preference keys. Methods pick among these names freely, so
     * changing a value means changing every twin, or reading and writing stop agreeing.
     */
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
    /**
     * Suffix that every archive name gets and every listing filters on. Listings compare it
     * case-insensitively, while the removeSuffix calls elsewhere match it exactly.
     */
    const val ARCHIVE_EXTENSION = ".qra.zip"
    const val MIME_TYPE_ZIP = "application/zip"
    private const val STANDARD_ZIP_AES_MODE = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_ENTRY_NAME = "manifest.json"
    private const val MANIFEST_VERSION = 1
    private const val FORMAT_STANDARD_ZIP_AES = "standard_zip_aes"
    @Suppress("unused")
    private const val LEGACY_CRYPTO_VERSION = 1
    private const val manifestEncFileName = "manifest.enc"
    private const val manifestName = "manifest.json"
    private const val CRYPTO_MODE_STANDARD = "standard_zip_aes"
    private const val CRYPTO_MODE_STRENGTHENED = "strengthened_custom"
    private const val PREF_STORAGE_TREE_URI = "storage_tree_uri"
    private const val KEY_ITERATIONS = 120_000
    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val MANIFEST_ENC_FILE_NAME = "manifest.enc"
    const val ARCHIVE_SUFFIX = ".qra.zip"
    private const val STANDARD_ZIP_AES_FORMAT = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_FORMAT = "strengthened_custom"
    /**
     * Iteration count that deriveKey feeds to PBKDF2, also written as "iterations" into
     * crypto.json. decryptManifest and decryptToFile do not read that field back, so they always
     * derive with this constant.
     */
    private const val PBKDF2_ITERATIONS = 120000
    private const val DEFAULT_OPTIONS = 9

    /**
     * Matches only the three cache-directory prefixes used by createArchive, exportItems and
     * buildPasswordArchive. The other temporary files made in cacheDir here (merge, deduplicate,
     * update, append, password, thumbnails) use other prefixes, so calculateCacheSize and
     * getCacheSize do not count them.
     */
    private fun isArchiveTempFile(file: File): Boolean {
        val name = file.name
        return name.startsWith("resource_archive_preview_") ||
            name.startsWith("resource_archive_export_") ||
            name.startsWith("resource_archive_payload_")
    }

    /**
     * Refreshes the metadata of a strengthened archive without touching payload.enc. It copies
     * every other entry into a temporary zip, then writes a freshly encrypted manifest.enc and a
     * crypto.json holding the new manifest IV, MAC and summary. json must be the archive's current
     * crypto.json, because its salt and version are reused. The password must be the one the
     * payload was encrypted under, so that one password still opens both parts.
     */
    private fun rewriteArchive(
        context: Context,
        file: File,
        json: JSONObject,
        password: String,
        manifest: ArchiveManifest,
        progress: ProgressTracker? = null
    ) {
        // Checked before any temporary file exists, so a missing password leaves nothing to clean
        // up.
        if (password.isBlank()) throw PasswordRequiredException()
        val temp = File(context.cacheDir, "resource_archive_reorder_${System.currentTimeMillis()}.zip")
        if (temp.exists()) temp.delete()
        try {
            // Round-trips through a string to get a separate object, so the puts below never alter
            // the caller's crypto JSON.
            val cryptoUpdated = JSONObject(json.toString())
            val manifestJson = buildManifest(
                manifest.summary.name,
                manifest.summary.createdAt,
                manifest.items,
                manifest.summary.coverPath
            ).toString(1)
            // The encrypted manifest is built in memory before the zip is opened, so a failure
            // here leaves the original file untouched.
            val encrypted = encryptPayload(cryptoUpdated, password, manifestJson.toByteArray())
            ZipFile(file).use { source ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(temp))).use { zipOut ->
                    val entries = source.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        // The old metadata entries are dropped because new copies are appended
                        // after the loop. Writing a second entry with the same name would make
                        // putNextEntry throw.
                        if (entry.name == ENCRYPTED_MANIFEST_FILE_NAME || entry.name == CRYPTO_FILE_NAME) continue
                        progress?.setCurrentName(entry.name)
                        zipOut.putNextEntry(ZipEntry(entry.name))
                        source.getInputStream(entry).use { input ->
                            if (progress != null) copyWithProgress(input, zipOut, progress) else input.copyTo(zipOut)
                        }
                        zipOut.closeEntry()
                        progress?.addItem()
                    }
                    // The metadata write counts as one more item, so itemsDone can pass
                    // totalItems; ProgressTracker caps what it reports.
                    progress?.setCurrentName("正在更新归档信息")
                    zipOut.putNextEntry(ZipEntry(ENCRYPTED_MANIFEST_FILE_NAME))
                    zipOut.write(encrypted.bytes)
                    zipOut.closeEntry()
                    // The IV and MAC go into crypto.json only after manifest.enc is written, which
                    // keeps crypto.json the last entry, as writeEncryptedArchive also does.
                    cryptoUpdated.put("manifestIv", encodeBase64(encrypted.iv))
                    cryptoUpdated.put("manifestHmac", encodeBase64(encrypted.hmac))
                    cryptoUpdated.put("summary", summaryToJson(manifest.summary))
                    zipOut.putNextEntry(ZipEntry(CRYPTO_FILE_NAME))
                    zipOut.write(cryptoUpdated.toString(1).toByteArray())
                    zipOut.closeEntry()
                    progress?.addItem()
                }
            }
            // Reached only after both streams have closed, so the temporary zip is complete before
            // it replaces the original.
            replaceFileSafely(file, temp)
        } catch (error: Throwable) {
            // The temp file is removed on every failure. If the swap itself failed,
            // replaceFileSafely has already restored the original.
            temp.delete()
            throw error
        }
    }

    /**
     * Copies stream into a hidden sibling file first, and only then puts it in target's place, by
     * rename or, when rename fails, by copying. Any failure deletes the sibling and rethrows.
     * Between deleting the old target and installing the new one, target does not exist. The
     * stream is not closed here.
     */
    private fun writeCacheFileAtomically(stream: InputStream, target: File) {
        val parent = target.parentFile ?: throw IllegalStateException("缓存文件路径无效")
        parent.mkdirs()
        // The leading dot and the nanoTime stamp keep concurrent writes to one target from sharing
        // a temp file. Using the same directory keeps the rename on one filesystem.
        val temp = File(parent, ".${target.name}.${System.nanoTime()}.tmp")
        try {
            BufferedOutputStream(FileOutputStream(temp)).use { output ->
                stream.copyTo(output)
            }
            if (target.exists() && !target.delete()) {
                throw IllegalStateException("无法更新缓存文件")
            }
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

    /**
     * Takes bytes 32 up to 64 of the 64-byte output of deriveKeyMaterial, the half that aesKey
     * does not use, so encryption and authentication never share key bytes. Shorter input makes
     * copyOfRange throw.
     */
    private fun deriveHmacKey(keyBytes: ByteArray): SecretKeySpec {
        return SecretKeySpec(keyBytes.copyOfRange(32, 64), "HmacSHA256")
    }

    /**
     * Copies in 8 KiB chunks and reports every chunk to the tracker, whose throttling decides what
     * reaches the listener. A read of zero also ends the loop, not just end of stream. Neither
     * stream is closed here.
     */
    private fun copyWithProgress(
        input: InputStream,
        output: OutputStream,
        progress: ProgressTracker
    ) {
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read <= 0) break
            output.write(buffer, 0, read)
            progress.addBytes(read.toLong())
        }
    }

    /**
     * Walks the tree breadth first, using the ArrayDeque as a queue (added at the tail, taken from
     * the head). It collects files ending in .qra.zip, case-insensitively, at any depth. Each
     * listFiles call queries the provider once per directory.
     */
    private fun listArchiveFiles(root: DocumentFile): List<DocumentFile> {
        val results = mutableListOf<DocumentFile>()
        val stack = ArrayDeque<DocumentFile>()
        stack.add(root)
        while (stack.isNotEmpty()) {
            val current = stack.removeFirst()
            for (file in current.listFiles()) {
                if (file.isDirectory) {
                    stack.add(file)
                    continue
                }
                if (file.isFile) {
                    val name = file.name.orEmpty()
                    if (name.endsWith(ARCHIVE_EXTENSION, ignoreCase = true)) {
                        results.add(file)
                    }
                }
            }
        }
        return results
    }

    /**
     * Maps a category from classifyMimeType to a top-level folder in the zip. "document" and any
     * unknown category land in docs.
     */
    private fun folderForType(type: String): String {
        return when (type) {
            "video" -> "videos"
            "image" -> "images"
            "text" -> "texts"
            else -> "docs"
        }
    }

    /**
     * Builds the entry name for new content. Every character outside ASCII letters, digits, dot,
     * underscore and hyphen becomes an underscore, and the first 12 characters of id keep names
     * apart. An id starting 0123456789ab with the name "我的 照片.jpg" gives "0123456789ab", then six
     * underscores, then ".jpg". An empty name becomes "resource".
     */
    private fun buildExportFileName(id: String, name: String): String {
        val sanitized = name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val safeName = if (sanitized.isBlank()) "resource" else sanitized
        val prefix = id.take(12)
        return "${prefix}_${safeName}"
    }

    /**
     * Used for files created in document trees. Each run of the characters \ / : * ? " < > |
     * becomes one underscore, then surrounding spaces are trimmed, so "a/b::c.txt" becomes
     * "a_b_c.txt". A name that ends up blank becomes "resource"; non-ASCII names pass through
     * unchanged.
     */
    private fun sanitizeFileName(name: String): String {
        val sanitized = name.replace(Regex("[\\\\/:*?\"<>|]+"), "_").trim()
        return sanitized.ifBlank { "resource" }
    }

    /**
     * Copies one entry under a new name and returns true. When the source lacks entryName, it
     * returns false without writing anything, so each caller decides whether a missing entry is
     * fatal. The new ZipEntry carries no size or method, so the output uses the stream's default
     * compression.
     */
    private fun copyEntry(
        zip: ZipFile,
        entryName: String,
        zipOut: ZipOutputStream,
        targetName: String,
        progress: ProgressTracker?
    ): Boolean {
        val entry = zip.getEntry(entryName) ?: return false
        zipOut.putNextEntry(ZipEntry(targetName))
        zip.getInputStream(entry).use { input ->
            if (progress != null) copyWithProgress(input, zipOut, progress) else input.copyTo(zipOut)
        }
        zipOut.closeEntry()
        return true
    }

    /**
     * Blank names and names already in writtenEntries report true without writing. This puts
     * entries shared by several items into the output once, instead of letting putNextEntry throw
     * on a duplicate. The name is recorded before the copy, so a name that was missing stays
     * recorded, and a later call for it also reports true.
     */
    private fun copyZipEntryOnce(
        zip: ZipFile,
        entryName: String,
        zipOut: ZipOutputStream,
        writtenEntries: MutableSet<String>,
        progress: ProgressTracker?
    ): Boolean {
        if (entryName.isBlank()) return true
        if (!writtenEntries.add(entryName)) return true
        return copyEntry(zip, entryName, zipOut, entryName, progress)
    }

    /**
     * The display name only seeds the staged file name; when the document has none, a default name
     * is used.
     */
    private fun readArchiveFromDocument(context: Context, file: DocumentFile): ArchiveSummary {
        val displayName = file.name.orEmpty().ifBlank { "resource_archive$ARCHIVE_EXTENSION" }
        val input = context.contentResolver.openInputStream(file.uri)
            ?: throw IllegalArgumentException("无法读取归档包")
        // The return inside use returns from this method and still closes the stream.
        input.use { return stageArchiveFromStream(context, displayName, it) }
    }

    /**
     * Subclasses IllegalArgumentException, so callers that catch that type also catch a missing
     * password. Every encrypted branch throws it before touching the file when the password is
     * blank.
     */
    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    /**
     * Imports a stream by copying it into the archive directory under a fresh timestamped name, so
     * "trip.qra.zip" becomes "trip_<yyyyMMdd_HHmmss>.qra.zip". It then reads the copy's summary to
     * prove it is an archive. If either step fails, the copy is deleted and the error rethrown, so
     * rejected imports leave no file behind.
     */
    private fun stageArchiveFromStream(
        context: Context,
        archiveName: String,
        stream: InputStream
    ): ArchiveSummary {
        val archiveFile = File(
            getArchiveDirectory(context),
            archiveFileName(archiveName.removeSuffix(ARCHIVE_EXTENSION))
        )
        return try {
            writeCacheFileAtomically(stream, archiveFile)
            summaryOf(archiveFile)
        } catch (t: Throwable) {
            archiveFile.delete()
            throw t
        }
    }

    /**
     * Strips the suffix, turns each run of reserved characters or whitespace into one underscore,
     * and trims underscores from both ends: "My Trip / 2.qra.zip" becomes "My_Trip_2". The result
     * may be empty, which callers replace with a default.
     */
    private fun archiveBaseName(name: String): String {
        return name
            .removeSuffix(ARCHIVE_EXTENSION)
            .replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_")
            .trim('_')
    }

    /**
     * The LongArray counter is thrown away; only the tracker sees the counted bytes.
     */
    private fun wrapWithProgress(stream: InputStream, progress: ProgressTracker?): InputStream {
        return if (progress == null) stream else CountingInputStream(stream, LongArray(1), progress)
    }

    // 按最长边等比缩小位图，不超过 maxSize 时原样返回
    private fun scaleDownBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val max = maxOf(width, height)
        if (max > maxSize && width > 0 && height > 0) {
            // The scale comes from the longer side. A 4000×3000 bitmap with maxSize 360 gets scale
            // 0.09 and becomes 360×270.
            val scale = maxSize.toFloat() / max
            // coerceAtLeast(1) keeps very thin images valid. A 10000×5 bitmap scaled by 0.036
            // would round its height to 0, which createScaledBitmap rejects, so the height becomes
            // 1.
            return Bitmap.createScaledBitmap(
                bitmap,
                (width * scale).toInt().coerceAtLeast(1),
                (height * scale).toInt().coerceAtLeast(1),
                true
            )
        }
        return bitmap
    }

    /**
     * Writes a standard-mode archive with zip4j. Content, thumbnails, cover and manifest.json are
     * AES-256 entries, while crypto.json stays unencrypted so loadSummary can read the summary
     * without the password. crypto.json is first written with zero counts, then at the end removed
     * and written again with the real summary. Returns the manifest marked encrypted.
     */
    private fun buildArchive(
        context: Context,
        archiveName: String,
        uris: List<Uri>,
        file: File,
        password: String,
        generateThumbnails: Boolean,
        progress: ProgressTracker? = null
    ): ArchiveManifest {
        val entries = mutableListOf<ArchiveEntry>()
        var coverFileName = ""
        val coverImages = mutableListOf<ByteArray>()

        val createdAt = System.currentTimeMillis()
        // zip4j writes each addStream call straight into file, so no stream has to be closed at
        // the end.
        val zipFile = EncryptedZipFile(file, password.toCharArray())

        // 写入占位的 crypto.json
        val initialManifest = buildSummaryHeader(
            format = STANDARD_ZIP_AES_MODE,
            summary = ArchiveSummary(
                name = archiveName,
                createdAt = createdAt,
                itemCount = 0,
                imageCount = 0,
                videoCount = 0,
                textCount = 0,
                documentCount = 0,
                totalSize = 0,
                file = file,
                encrypted = true
            )
        )
        // false leaves crypto.json unencrypted; it is the one entry readCryptoJson must read
        // without a password.
        zipFile.addStream(
            initialManifest.toString(1).byteInputStream(),
            newZipParameters(CRYPTO_FILE_NAME, false)
        )

        // For each URI: query its metadata, and choose a 32-character id (a UUID without hyphens),
        // a category, a content path and an optional thumbnail path. Then stream the content in
        // while hashing it.
        uris.forEachIndexed { index, uri ->
            val info = queryResourceInfo(context, uri)
            progress?.setCurrentName(info.name)
            val id = UUID.randomUUID().toString().replace("-", "")
            val type = classifyMimeType(info.mime, info.name)
            val cachePath = "content/${folderForType(type)}/${buildExportFileName(id, info.name)}"
            // isImageMime accepts the "image" and "video" categories, so both may get a thumbnail;
            // other categories never do.
            val thumbPath = if (generateThumbnails && isImageMime(type)) "thumbnails/$id.jpg" else ""
            val thumbnail = if (thumbPath.isBlank()) null else createThumbnail(context, uri, type)
            // A failed thumbnail clears the path, so the manifest never names a thumbnail entry
            // that was not written.
            val usedThumbPath = if (thumbnail == null) "" else thumbPath
            val digest = MessageDigest.getInstance("SHA-256")
            // A one-element array lets CountingInputStream report the byte count out of the
            // lambda. The count is the fallback size when the provider gives none.
            val bytesReadRef = LongArray(1)
            context.contentResolver.openInputStream(uri)?.use { input ->
                val bufferedInput = if (input is BufferedInputStream) input else BufferedInputStream(input, DEFAULT_BUFFER_SIZE)
                // The chain is buffered, then counting (for progress), then digest, so the SHA-256
                // covers exactly the bytes zip4j reads and stores.
                val tracked = CountingInputStream(bufferedInput, bytesReadRef, progress)
                val digestInput = DigestInputStream(tracked, digest)
                digestInput.use {
                    zipFile.addStream(digestInput, newZipParameters(cachePath, true))
                }
            } ?: throw IllegalArgumentException("无法读取资源：${info.name}")
            if (usedThumbPath.isNotBlank() && thumbnail != null) {
                zipFile.addStream(
                    thumbnail.inputStream(),
                    newZipParameters(usedThumbPath, true)
                )
                // Thumbnails are kept for the cover only until nine are collected, the most
                // concatBytes can lay out.
                if (coverImages.size < 9) {
                    coverImages.add(thumbnail)
                }
            }
            progress?.addItem()
            // The size is the provider's reported size when positive, otherwise the number of
            // bytes actually streamed.
            entries.add(
                ArchiveEntry(
                    id,
                    index,
                    0,
                    info.name,
                    type,
                    cachePath,
                    if (info.size > 0) info.size else bytesReadRef[0],
                    info.mime,
                    toHex(digest.digest()),
                    usedThumbPath
                )
            )
        }

        // 生成封面拼图并加入 ZIP
        val coverBytes = concatBytes(coverImages)
        // The cover is written only when at least one thumbnail decodes. Otherwise coverFileName
        // stays empty and the manifest records no cover.
        if (coverBytes != null) {
            zipFile.addStream(
                coverBytes.inputStream(),
                newZipParameters("cover.jpg", true)
            )
            coverFileName = "cover.jpg"
        }

        // Computes counts and total size from the finished entry list. The same manifest feeds the
        // final crypto.json and the return value.
        val explicitSizes = buildArchive(archiveName, createdAt, entries, file, true, coverFileName)

        // 写入清单
        val realManifest = buildManifest(archiveName, createdAt, entries, coverFileName)
        zipFile.addStream(
            realManifest.toString(1).byteInputStream(),
            newZipParameters(MANIFEST_FILE_NAME, true)
        )

        // 移除占位的 crypto.json
        zipFile.getFileHeader(CRYPTO_FILE_NAME)?.let { header ->
            zipFile.removeFile(header)
        }

        // 写入最终的 crypto.json
        val finalManifest = buildSummaryHeader(
            format = STANDARD_ZIP_AES_MODE,
            summary = explicitSizes.summary
        )
        // The final crypto.json replaces the placeholder with the real counts, so loadSummary
        // shows correct figures without a password.
        zipFile.addStream(
            finalManifest.toString(1).byteInputStream(),
            newZipParameters(CRYPTO_FILE_NAME, false)
        )
        return explicitSizes
    }

    /**
     * Draws up to nine thumbnails into one 360×288 JPEG (quality 82) on a light grey background.
     * Byte arrays that do not decode are skipped, and null comes back when none decode. All
     * decoded bitmaps and the canvas bitmap are recycled once the JPEG is encoded.
     */
    private fun concatBytes(images: List<ByteArray>): ByteArray? {
        val valid = images.take(9).mapNotNull { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        if (valid.isEmpty()) return null
        val width = 360
        val height = 288
        val gap = 4
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawColor(Color.rgb(238, 240, 243))
        // Grid by image count: 1 gives 1×1, 2 gives 2 columns × 1 row, 3 or 4 give 2×2, and 5 to 9
        // give 3×3. Cells beyond the image count stay background; 3 images leave the last 2×2 cell
        // empty.
        val layout = when (valid.size) {
            1 -> Pair(1, 1)
            2 -> Pair(2, 1)
            in 3..4 -> Pair(2, 2)
            else -> Pair(3, 3)
        }
        val cols = layout.first
        val rows = layout.second
        // Integer division spreads the gaps. For 3×3, cells are (360 − 8) / 3 = 117 wide and (288
        // − 8) / 3 = 93 high; for 2×2 they are 178 × 142.
        val cellWidth = (width - gap * (cols - 1)) / cols
        val cellHeight = (height - gap * (rows - 1)) / rows
        // Images fill rows left to right: index 4 in a 3×3 grid is column 1, row 1, at left 121
        // and top 97.
        valid.take(cols * rows).forEachIndexed { index, source ->
            val column = index % cols
            val row = index / cols
            val left = column * (cellWidth + gap)
            val top = row * (cellHeight + gap)
            val target = android.graphics.Rect(left, top, left + cellWidth, top + cellHeight)
            drawCenterCrop(canvas, source, target, paint)
        }
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream)
            stream.toByteArray()
        }.also {
            valid.forEach(Bitmap::recycle)
            bitmap.recycle()
        }
    }

    /**
     * Copies a finished local archive into the document tree under a new, unique, timestamped
     * name. It then caches the tree copy locally and returns its summary with the document URI and
     * display name. fileName is a title, not a final name: uniqueArchiveFileName turns "Trip" into
     * "Trip_<timestamp>.qra.zip", or "Trip_<timestamp>_1.qra.zip" if that is taken. The caller
     * still owns file.
     */
    private fun exportToDocumentTree(
        context: Context,
        file: File,
        treeUri: Uri,
        fileName: String,
        progress: ProgressTracker? = null
    ): ArchiveSummary {
        val document = DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalStateException("无法访问归档存放文件夹")
        val finalName = uniqueArchiveFileName(fileName, document.listFiles().mapNotNull { it.name }.toSet())
        // The name was chosen to be absent from the listing, so this delete only matters if a
        // same-named document appeared in between.
        document.findFile(finalName)?.delete()
        val target = document.createFile("application/zip", finalName)
            ?: throw IllegalStateException("无法写入归档存放文件夹")
        context.contentResolver.openOutputStream(target.uri, "w")?.use { output ->
            file.inputStream().use { input ->
                if (progress == null) {
                    input.copyTo(output)
                } else {
                    copyWithProgress(input, output, progress)
                }
            }
        } ?: throw IllegalStateException("无法写入归档存放文件夹")
        // The summary comes from a fresh local copy of the written document. Its file is therefore
        // in the cache directory, under a name keyed by the new URI, not the file passed in.
        val cached = cacheArchiveFile(context, target)
        return summaryOf(cached).copy(
            sourceUri = target.uri.toString(),
            displayPath = target.name ?: target.uri.toString()
        )
    }

    private fun isArchiveFile(file: File): Boolean =
        file.isFile && file.name.endsWith(ARCHIVE_EXTENSION, ignoreCase = true)

    /**
     * Builds a summary from the crypto.json "summary" object. Missing counts read as 0 and a
     * missing coverPath as "". A missing name falls back to the file name minus its last extension
     * ("a.qra.zip" gives "a.qra"), and a missing time to the file's modification time.
     */
    private fun readArchiveSummary(
        json: JSONObject,
        file: File,
        encrypted: Boolean
    ): ArchiveSummary = ArchiveSummary(
        name = json.optString("name", file.nameWithoutExtension),
        createdAt = json.optLong("createdAt", file.lastModified()),
        itemCount = json.optInt("itemCount"),
        imageCount = json.optInt("imageCount"),
        videoCount = json.optInt("videoCount"),
        textCount = json.optInt("textCount"),
        documentCount = json.optInt("documentCount"),
        totalSize = json.optLong("totalSize"),
        file = file,
        encrypted = encrypted,
        coverPath = json.optString("coverPath")
    )

    /**
     * Writes the same keys readArchiveSummary reads. file, encrypted, sourceUri and displayPath
     * are not stored, because they describe the local copy rather than the archive.
     */
    private fun summaryToJson(summary: ArchiveSummary): JSONObject =
        JSONObject()
            .put("name", summary.name)
            .put("createdAt", summary.createdAt)
            .put("itemCount", summary.itemCount)
            .put("imageCount", summary.imageCount)
            .put("videoCount", summary.videoCount)
            .put("textCount", summary.textCount)
            .put("documentCount", summary.documentCount)
            .put("totalSize", summary.totalSize)
            .put("coverPath", summary.coverPath)

    /**
     * crypto.json for the standard mode holds no salt or MACs, just version, format and a readable
     * summary, since zip4j handles the keys.
     */
    private fun buildSummaryHeader(format: String, summary: ArchiveSummary): JSONObject =
        JSONObject()
            .put("version", 1)
            .put("format", format)
            .put("summary", summaryToJson(summary))

    /**
     * Writes the local copy back over its source document. Archives without a sourceUri live only
     * in the app directory and are left alone. Called after in-place rewrites so the document tree
     * sees the new content.
     */
    private fun exportArchive(
        context: Context,
        summary: ArchiveSummary,
        progress: ProgressTracker? = null
    ) {
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() } ?: return
        val output = context.contentResolver.openOutputStream(Uri.parse(sourceUri), "w")
            ?: throw IllegalStateException("无法写回归档文件")
        output.use { stream ->
            summary.file.inputStream().use { input ->
                if (progress == null) input.copyTo(stream) else copyWithProgress(input, stream, progress)
            }
        }
    }

    /**
     * Writes a new unencrypted archive with java.util.zip. Each URI becomes a content entry and,
     * optionally, a thumbnail entry, followed by the cover and finally manifest.json. The cover
     * path is the result of the use block, so it is known only once the zip is closed. Returns the
     * manifest marked unencrypted.
     */
    private fun writeArchive(
        context: Context,
        name: String,
        uris: List<Uri>,
        file: File,
        includeThumbnails: Boolean,
        progress: ProgressTracker? = null
    ): ArchiveManifest {
        val entries = mutableListOf<ArchiveEntry>()
        val coverThumbnails = mutableListOf<ByteArray>()
        val createdAt = System.currentTimeMillis()

        val coverPath = ZipOutputStream(file.outputStream().buffered()).use { zip ->
            uris.forEachIndexed { index, uri ->
                val resource = queryResourceInfo(context, uri)
                progress?.setCurrentName(resource.name)
                val entryId = UUID.randomUUID().toString().replace("-", "")
                val type = classifyMimeType(resource.mime, resource.name)
                val contentPath = "content/${folderForType(type)}/${buildExportFileName(entryId, resource.name)}"
                val thumbPath = if (includeThumbnails && isImageMime(type)) "thumbnails/$entryId.jpg" else ""
                val thumbBytes = if (thumbPath.isNotBlank()) createThumbnail(context, uri, type) else null
                val finalThumbPath = if (thumbBytes != null) thumbPath else ""

                // The entry is opened before the source stream, so bytes flow straight from the
                // provider into the zip without a temporary file.
                zip.putNextEntry(ZipEntry(contentPath))
                val digest = MessageDigest.getInstance("SHA-256")
                var copied = 0L
                context.contentResolver.openInputStream(uri)?.buffered()?.use { rawInput ->
                    DigestInputStream(rawInput, digest).use { input ->
                        val buffer = ByteArray(8 * 1024)
                        var count: Int
                        while (input.read(buffer).also { count = it } > 0) {
                            zip.write(buffer, 0, count)
                            // copied is the fallback size, used when the provider reports no size.
                            copied += count
                            progress?.addBytes(count.toLong())
                        }
                    }
                } ?: throw IllegalArgumentException("无法读取资源：${resource.name}")
                val sha = toHex(digest.digest())
                // The entry must be closed before the thumbnail entry can be started.
                zip.closeEntry()

                if (thumbBytes != null && finalThumbPath.isNotBlank()) {
                    zip.putNextEntry(ZipEntry(finalThumbPath))
                    zip.write(thumbBytes)
                    zip.closeEntry()
                    // Only the first nine thumbnails are kept for the cover
                    if (coverThumbnails.size < 9) coverThumbnails.add(thumbBytes)
                }
                progress?.addItem()

                entries += ArchiveEntry(
                    id = entryId,
                    orderIndex = index,
                    pinIndex = 0,
                    name = resource.name,
                    type = type,
                    path = contentPath,
                    size = if (resource.size > 0) resource.size else copied,
                    mime = resource.mime,
                    sha256 = sha,
                    thumbnailPath = finalThumbPath
                )
            }

            val cover = writeCoverEntry(zip, coverThumbnails)

            zip.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
            // Written last so it can record the cover path and every item's final path.
            zip.write(buildManifest(name, createdAt, entries, cover).toString(1).toByteArray(Charsets.UTF_8))
            zip.closeEntry()
            cover
        }

        return buildArchive(name, createdAt, entries, file, encrypted = false, coverPath = coverPath)
    }

    /**
     * Derives summary counts from the entries' type strings. Entries of image 100 B, video 2000 B
     * and text 5 B give itemCount 3, one each of image, video and text, documentCount 0 and
     * totalSize 2105. A type outside the four categories counts toward itemCount only.
     */
    private fun buildArchive(
        name: String,
        createdAt: Long,
        entries: List<ArchiveEntry>,
        file: File,
        encrypted: Boolean,
        coverPath: String = ""
    ): ArchiveManifest = ArchiveManifest(
        summary = ArchiveSummary(
            name = name,
            createdAt = createdAt,
            itemCount = entries.size,
            imageCount = entries.count { it.type == "image" },
            videoCount = entries.count { it.type == "video" },
            textCount = entries.count { it.type == "text" },
            documentCount = entries.count { it.type == "document" },
            totalSize = entries.sumOf { it.size },
            file = file,
            encrypted = encrypted,
            coverPath = coverPath
        ),
        items = entries
    )

    /**
     * Turns a decrypted manifest into a manifest object. Versions above 1 are refused, a missing
     * items array gives no entries, and a missing orderIndex defaults to the item's position.
     * Callers replace its summary with the one from crypto.json.
     */
    private fun parseArchive(json: JSONObject, file: File, encrypted: Boolean): ArchiveManifest {
        if (json.optInt("version") > 1) throw IllegalArgumentException("归档包版本过高，请升级应用后再打开")
        val items = json.optJSONArray("items") ?: JSONArray()
        val entries = buildList {
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                add(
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
        }
        return buildArchive(
            name = json.optString("name", file.nameWithoutExtension),
            createdAt = json.optLong("createdAt", file.lastModified()),
            entries = entries,
            file = file,
            encrypted = encrypted,
            coverPath = json.optString("coverPath")
        )
    }

    /**
     * Sanitizes the item name and deletes any same-named document first, so exporting twice
     * overwrites instead of letting the provider pick another name. A blank MIME type becomes
     * application/octet-stream. Returns null when the provider cannot create the file.
     */
    private fun createDocumentFile(parent: DocumentFile, entry: ArchiveEntry): DocumentFile? {
        val name = sanitizeFileName(entry.name)
        parent.findFile(name)?.delete()
        return parent.createFile(entry.mime.ifBlank { "application/octet-stream" }, name)
    }

    /**
     * Decodes an image in two passes: the first reads only the bounds, the second decodes at a
     * power-of-two sample size in RGB_565. A 4032×3024 photo gets sample size 8 and decodes to
     * 504×378, which scaleDownBitmap later brings to 360×270. Returns null when the bounds cannot
     * be read.
     */
    private fun decodeImage(context: Context, uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = computeSampleSize(bounds.outWidth, bounds.outHeight, 360)
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /**
     * Serializes the manifest layout that parseArchive and readArchiveInfo read back, keeping
     * entry order as given. Pin and order indexes are stored, not applied.
     */
    private fun buildManifest(name: String, createdAt: Long, items: List<ArchiveEntry>, coverPath: String = ""): JSONObject {
        val array = JSONArray()
        items.forEach { item ->
            array.put(JSONObject()
                .put("id", item.id).put("orderIndex", item.orderIndex)
                .put("pinIndex", item.pinIndex)
                .put("name", item.name).put("type", item.type)
                .put("path", item.path).put("size", item.size)
                .put("mime", item.mime)
                .put("sha256", item.sha256).put("thumbnailPath", item.thumbnailPath))
        }
        return JSONObject()
            .put("version", FORMAT_VERSION)
            .put("name", name)
            .put("createdAt", createdAt)
            .put("coverPath", coverPath)
            .put("items", array)
    }

    /**
     * The third argument is a category from classifyMimeType ("image" or "video"), not a MIME
     * type. Any exception makes the result null, so a bad source never stops an archive build.
     * Output is a JPEG at quality 78, at most 360 px on its longer side.
     */
    private fun createThumbnail(context: Context, uri: Uri, mime: String): ByteArray? = runCatching {
        // runCatching is inline, so the return null in the elvis below leaves createThumbnail
        // directly when nothing decodes.
        val bitmap = when (mime) {
            "image" -> decodeImage(context, uri)
            "video" -> decodeVideoFrame(context, uri)
            else -> null
        } ?: return null
        val scaled = scaleDownBitmap(bitmap, 360)
        ByteArrayOutputStream().use { output ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 78, output)
            // createScaledBitmap can hand back the same bitmap, so the original is recycled only
            // when it differs; otherwise it would be recycled twice.
            if (scaled !== bitmap) bitmap.recycle()
            scaled.recycle()
            output.toByteArray()
        }
    }.getOrNull()

    /**
     * Takes the sync frame nearest to time 0. The retriever is always released, and errors from
     * release are ignored so they cannot replace the frame or the original exception.
     */
    @Suppress("DEPRECATION")
    private fun decodeVideoFrame(context: Context, uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } finally {
            runCatching { retriever.release() }
        }
    }

    /**
     * Decrypts manifest.enc with the key from the stored salt and manifestIv. MacInputStream sits
     * below the cipher, so the MAC covers the ciphertext as read from the zip. The plaintext is
     * parsed only after a constant-time comparison with manifestHmac. A wrong password yields
     * garbage and a MAC mismatch; that and every other failure become the same
     * IllegalArgumentException.
     */
    private fun decryptManifest(json: JSONObject, input: InputStream, password: String): JSONObject {
        if (json.optInt("version") > CRYPTO_VERSION) throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        val salt = Base64.decode(json.getString("salt"), Base64.NO_WRAP)
        val iv = Base64.decode(json.getString("manifestIv"), Base64.NO_WRAP)
        val expectedMac = Base64.decode(json.getString("manifestHmac"), Base64.NO_WRAP)
        val key = deriveKeyMaterial(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply { init(deriveHmacKey(key)) }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        return try {
            val output = ByteArrayOutputStream()
            CipherInputStream(MacInputStream(input, mac), cipher).use { it.copyTo(output) }
            if (!MessageDigest.isEqual(expectedMac, mac.doFinal())) throw IllegalArgumentException("密码错误或归档已损坏")
            JSONObject(output.toString(Charsets.UTF_8.name()))
        } catch (e: Exception) {
            throw IllegalArgumentException("密码错误或归档已损坏")
        }
    }

    /**
     * Appends local time, to the second: "Trip" gives "Trip_<yyyyMMdd_HHmmss>.qra.zip". Two calls
     * with one name in the same second therefore return the same name.
     */
    private fun archiveFileName(name: String): String {
        val safeName = archiveBaseName(name).ifBlank { "resource_archive" }
        return "${safeName}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}$ARCHIVE_EXTENSION"
    }

    /**
     * Streams payload.enc through the MAC and cipher into file, then compares the MAC; it uses the
     * iv and hmac fields, not the manifest ones. Plaintext is on disk before the check, so on a
     * mismatch or any other exception the file is deleted and one IllegalArgumentException is
     * thrown.
     */
    private fun decryptToFile(
        json: JSONObject,
        input: InputStream,
        password: String,
        file: File,
        progress: ProgressTracker? = null
    ) {
        if (json.optInt("version") > CRYPTO_VERSION) throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        val salt = Base64.decode(json.getString("salt"), Base64.NO_WRAP)
        val iv = Base64.decode(json.getString("iv"), Base64.NO_WRAP)
        val expectedMac = Base64.decode(json.getString("hmac"), Base64.NO_WRAP)
        val key = deriveKeyMaterial(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply { init(deriveHmacKey(key)) }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        try {
            file.outputStream().buffered().use { output ->
                CipherInputStream(MacInputStream(input, mac), cipher).use { crypted ->
                    if (progress == null) crypted.copyTo(output) else copyWithProgress(crypted, output, progress)
                }
            }
            // doFinal runs after the use block has closed the streams, so every ciphertext byte
            // has passed through the MAC.
            if (!MessageDigest.isEqual(expectedMac, mac.doFinal())) {
                throw IllegalArgumentException("密码错误或归档已损坏")
            }
        } catch (e: Exception) {
            file.delete()
            throw IllegalArgumentException("密码错误或归档已损坏")
        }
    }

    /**
     * Starts from archiveFileName's timestamped name and adds _1, _2 and so on until the name is
     * absent from existing. With "Trip_<ts>.qra.zip" taken, the result is "Trip_<ts>_1.qra.zip".
     */
    private fun uniqueArchiveFileName(name: String, existing: Set<String>): String {
        val base = archiveFileName(name).removeSuffix(ARCHIVE_EXTENSION)
        var candidate = base + ARCHIVE_EXTENSION
        var index = 1
        while (existing.contains(candidate)) {
            candidate = "${base}_$index$ARCHIVE_EXTENSION"
            index++
        }
        return candidate
    }

    /**
     * Any exception or a null DocumentFile reports false instead of throwing. A URI that is not a
     * storage-framework document (the sniffer's FileProvider copies) is deleted through the resolver.
     */
    private fun deleteDocument(context: Context, uri: Uri): Boolean =
        runCatching {
            if (DocumentsContract.isDocumentUri(context, uri)) DocumentFile.fromSingleUri(context, uri)?.delete() == true
            else context.contentResolver.delete(uri, null, null) > 0
        }.getOrDefault(false)

    // Feeds every byte read through the MAC so the ciphertext can be verified after decryption.
    private class MacInputStream(
        private val delegate: InputStream,
        private val mac: Mac
    ) : InputStream() {
        // The end-of-stream value -1 is not fed to the MAC.
        override fun read(): Int = delegate.read().also { value ->
            if (value >= 0) mac.update(value.toByte())
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val count = delegate.read(buffer, offset, length)
            // Only positive counts update the MAC, so -1 at end of stream and zero-length reads
            // add nothing.
            if (count > 0) mac.update(buffer, offset, count)
            return count
        }

        // Closing the cipher stream closes this one, which closes the zip entry stream beneath it.
        override fun close() = delegate.close()
    }

    /**
     * Returns a plain zip for any archive. A plain archive returns its own file, which callers
     * must not delete. A strengthened one is decrypted from payload.enc into a cache file, and a
     * standard one is repacked by decryptStandardArchive from its manifest. Every created file is
     * added to mergeCleanup for the caller to delete, and the list size in the name keeps two
     * files made in one millisecond apart.
     */
    private fun extractToMergedFile(context: Context, credentials: MergeSource, mergeCleanup: MutableList<File>): File {
        val cryptoJson = readCryptoJson(credentials.summary.file)
        if (cryptoJson != null) {
            if (cryptoJson.optString("format") == "strengthened_custom") {
                if (credentials.password.isBlank()) throw PasswordRequiredException()
                val target = File(
                    context.cacheDir,
                    "resource_archive_merge_${System.currentTimeMillis()}_${mergeCleanup.size}.zip"
                )
                mergeCleanup.add(target)
                ZipFile(credentials.summary.file).use { zip ->
                    val entry = zip.getEntry("payload.enc")
                        ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                    zip.getInputStream(entry).use { input ->
                        decryptToFile(cryptoJson, input, credentials.password, target)
                    }
                }
                return target
            }
            if (credentials.password.isBlank()) throw PasswordRequiredException()
            // The manifest is loaded first so decryptStandardArchive knows which entries to copy.
            val manifest = loadManifest(credentials.summary.file, credentials.password)
            val target = File(
                context.cacheDir,
                "resource_archive_merge_${System.currentTimeMillis()}_${mergeCleanup.size}.zip"
            )
            mergeCleanup.add(target)
            decryptStandardArchive(
                credentials.summary.file,
                credentials.password,
                manifest,
                target
            )
            return target
        }
        // No crypto.json means a plain archive; readCryptoJson also returns null for files it
        // cannot read.
        return credentials.summary.file
    }

    /**
     * Returns the cover entry name, or "" when no thumbnail decodes and nothing is written.
     */
    private fun writeCoverEntry(zipOutput: ZipOutputStream, thumbnails: List<ByteArray?>): String {
        val coverBytes = concatBytes(thumbnails.filterNotNull()) ?: return ""
        zipOutput.putNextEntry(ZipEntry("cover.jpg"))
        zipOutput.write(coverBytes)
        zipOutput.closeEntry()
        return "cover.jpg"
    }

    /**
     * keyLength is in bits; the returned array holds keyLength / 8 bytes.
     */
    private fun deriveKey(passwordValue: String, salt: ByteArray, keyLength: Int): ByteArray {
        val spec = PBEKeySpec(passwordValue.toCharArray(), salt, PBKDF2_ITERATIONS, keyLength)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    }

    // 512 bits of key material; aesKey takes the first 32 bytes of it.
    private fun deriveKeyMaterial(passwordValue: String, salt: ByteArray): ByteArray {
        return deriveKey(passwordValue, salt, 512)
    }

    /**
     * Makes a new SecureRandom per call; the callers ask for 16-byte salts and IVs.
     */
    private fun randomBytes(size: Int): ByteArray {
        return ByteArray(size).also { SecureRandom().nextBytes(it) }
    }

    /**
     * Writes two lowercase hex digits per byte, negative bytes included: 0x0F gives "0f" and -1
     * gives "ff". A SHA-256 digest thus becomes 64 characters.
     */
    private fun toHex(bytes: ByteArray): String {
        return bytes.joinToString(separator = "") { "%02x".format(it) }
    }

    /**
     * Only writes the cover. Items are sorted pinned-first and each is mapped to its thumbnail
     * bytes; the first nine results, empty ones included, go to writeCoverEntry. An item past the
     * ninth never contributes, even when earlier ones have no thumbnail. The sequence is lazy, so
     * only those nine thumbnails are read.
     */
    private fun copyExistingEntries(
        sourceZip: ZipFile,
        zipOutput: ZipOutputStream,
        items: List<ArchiveEntry>,
        replacementEntries: Map<String, ByteArray> = emptyMap()
    ): String {
        return writeCoverEntry(
            zipOutput,
            sortEntries(items).asSequence()
                .map { item -> resolveItemBytes(replacementEntries, sourceZip, item) }
                .take(9)
                .toList()
        )
    }

    /**
     * Thumbnails written during this rewrite are not yet readable from sourceZip, so
     * replacementEntries is checked first. Returns null when the item has no thumbnail or the
     * entry is missing.
     */
    private fun resolveItemBytes(
        replacementEntries: Map<String, ByteArray>,
        sourceZip: ZipFile,
        item: ArchiveEntry
    ): ByteArray? {
        val path = item.thumbnailPath.takeIf { it.isNotBlank() } ?: return null
        return replacementEntries[path] ?: readEntryBytes(sourceZip, path)
    }

    /**
     * Deletes empty subdirectories bottom-up and returns whether anything is left under directory;
     * the directory itself is never deleted here. A subdirectory is kept if any file remains
     * anywhere below it, and failed deletes are ignored.
     */
    private fun pruneDirectory(directory: DocumentFile): Boolean {
        if (!directory.isDirectory) return false
        var hasRemainingFiles = false
        directory.listFiles().forEach { child ->
            val keepChild = if (child.isDirectory) pruneDirectory(child) else true
            if (!keepChild && child.isDirectory) {
                runCatching { child.delete() }
            } else if (child.exists()) {
                hasRemainingFiles = true
            }
        }
        return hasRemainingFiles
    }

    /**
     * Writes only a thumbnail of the resource under entryName. When no thumbnail can be made, no
     * entry is started at all.
     */
    private fun writeResourceEntry(context: Context, resourceUri: Uri, mimeType: String, zipOutput: ZipOutputStream, entryName: String) {
        val thumbnailBytes = createThumbnail(context, resourceUri, mimeType) ?: return
        zipOutput.putNextEntry(ZipEntry(entryName))
        zipOutput.write(thumbnailBytes)
        zipOutput.closeEntry()
    }

    /**
     * Sums file lengths recursively; a missing path gives 0 and a plain file gives its own length.
     */
    private fun directorySize(directory: File): Long {
        if (!directory.exists()) return 0L
        if (directory.isFile) return directory.length()
        return directory.listFiles().orEmpty().sumOf { directorySize(it) }
    }

    /**
     * Starts from the last path segment, which Uri decodes, so
     * ".../document/primary%3ADCIM%2Fa.jpg" gives "a.jpg"; the provider's display name and size
     * then take precedence. Size stays -1 when unknown, which callers coerce to 0 for totals. A
     * missing MIME type becomes "".
     */
    private fun queryResourceInfo(context: Context, uri: Uri): SourceMeta {
        var displayName = uri.lastPathSegment?.substringAfterLast('/') ?: "resource"
        var size = -1L
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (cursor.moveToFirst()) {
                if (nameIndex >= 0) displayName = cursor.getString(nameIndex) ?: displayName
                if (sizeIndex >= 0) size = cursor.getLong(sizeIndex)
            }
        }
        val mimeType = context.contentResolver.getType(uri) ?: ""
        return SourceMeta(
            name = displayName.ifBlank { "resource" },
            size = size,
            mime = mimeType
        )
    }

    /**
     * Uses DEFLATE for every entry. encrypt switches on AES-256 with the password the ZipFile was
     * opened with; false leaves the entry readable without a password.
     */
    private fun newZipParameters(fileNameInZip: String, encrypt: Boolean): ZipParameters {
        return ZipParameters().apply {
            this.fileNameInZip = fileNameInZip
            compressionMethod = CompressionMethod.DEFLATE
            isEncryptFiles = encrypt
            if (encrypt) {
                encryptionMethod = EncryptionMethod.AES
                aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
            }
        }
    }

    /**
     * Takes the first 32 bytes of the derived material, giving an AES-256 key.
     */
    private fun aesKey(keyMaterial: ByteArray): SecretKeySpec {
        return SecretKeySpec(keyMaterial.copyOfRange(0, 32), "AES")
    }

    /**
     * Crops the source around its centre to the target's aspect ratio, then scales it into target.
     * A 400×300 bitmap going into a 178×142 cell (ratio about 1.2535) is wider, so the source
     * width becomes 376 and the crop starts at x 12, giving (12, 0, 388, 300).
     */
    private fun drawCenterCrop(canvas: Canvas, bitmap: Bitmap, target: Rect, paint: Paint) {
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val targetRatio = target.width().toFloat() / target.height().toFloat()
        val src = if (bitmapRatio > targetRatio) {
            val targetWidth = (bitmap.height * targetRatio).toInt().coerceAtLeast(1)
            val left = (bitmap.width - targetWidth) / 2
            Rect(left, 0, left + targetWidth, bitmap.height)
        } else {
            val targetHeight = (bitmap.width / targetRatio).toInt().coerceAtLeast(1)
            val top = (bitmap.height - targetHeight) / 2
            Rect(0, top, bitmap.width, top + targetHeight)
        }
        canvas.drawBitmap(bitmap, src, target, paint)
    }

    // Feeds every written byte into the MAC; close() only flushes so the wrapped zip stream stays open.
    private class MacOutputStream(

        private val delegate: OutputStream,
        private val mac: Mac
    ) : OutputStream() {
        /**
         * The MAC sees the same bytes the delegate receives, which under CipherOutputStream are
         * ciphertext.
         */
        override fun write(b: Int) {
            mac.update(b.toByte())
            delegate.write(b)
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            mac.update(b, off, len)
            delegate.write(b, off, len)
        }

        override fun flush() {
            delegate.flush()
        }

        override fun close() {
            delegate.flush()
        }
    }

    /**
     * Writes the strengthened form: manifest.enc, then payload.enc holding the entire plain source
     * zip, then crypto.json. One PBKDF2 key serves both encrypted entries, with separate random
     * IVs so their CTR keystreams differ. Each entry has its own MAC instance, because each MAC
     * covers a different ciphertext. crypto.json comes last since the MAC values exist only once
     * both entries are written.
     */
    private fun writeEncryptedArchive(
        source: File,
        target: File,
        password: String,
        manifest: ArchiveManifest,
        progress: ProgressTracker? = null
    ) {
        val salt = randomBytes(16)
        val iv = randomBytes(16)
        val manifestIv = randomBytes(16)
        val key = deriveKeyMaterial(password, salt)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val manifestCipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(manifestIv))
        }
        val manifestMac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val manifestContent = buildManifest(
            manifest.summary.name,
            manifest.summary.createdAt,
            manifest.items,
            manifest.summary.coverPath
        ).toString(1)
        val manifestBytes = manifestContent.toByteArray(Charsets.UTF_8)
        ZipOutputStream(BufferedOutputStream(FileOutputStream(target), 8192)).use { zipOutput ->
            zipOutput.putNextEntry(ZipEntry("manifest.enc"))
            // Closing the CipherOutputStream pushes its last bytes through MacOutputStream, whose
            // close only flushes, so zipOutput stays open for closeEntry.
            CipherOutputStream(MacOutputStream(zipOutput, manifestMac), manifestCipher).use { encrypted ->
                encrypted.write(manifestBytes)
            }
            zipOutput.closeEntry()
            zipOutput.putNextEntry(ZipEntry("payload.enc"))
            progress?.setCurrentName("正在加密归档")
            FileInputStream(source).use { input ->
                CipherOutputStream(MacOutputStream(zipOutput, mac), cipher).use { encrypted ->
                    if (progress != null) {
                        copyWithProgress(input, encrypted, progress)
                    } else {
                        input.copyTo(encrypted)
                    }
                }
            }
            // The whole payload counts as one progress item.
            progress?.addItem()
            zipOutput.closeEntry()
            // Every value needed to decrypt, except the password, is stored here unencrypted,
            // beside the summary used for listing without a password.
            val json = JSONObject()
                .put("version", CRYPTO_VERSION)
                .put("format", strengthenedCustomMode)
                .put("algorithm", "AES/CTR/NoPadding")
                .put("kdf", "PBKDF2WithHmacSHA256")
                .put("iterations", PBKDF2_ITERATIONS)
                .put("salt", encodeBase64(salt))
                .put("iv", encodeBase64(iv))
                .put("hmac", encodeBase64(mac.doFinal()))
                .put("manifestIv", encodeBase64(manifestIv))
                .put("manifestHmac", encodeBase64(manifestMac.doFinal()))
                .put("summary", summaryToJson(manifest.summary))
            zipOutput.putNextEntry(ZipEntry(CRYPTO_FILE_NAME))
            val bytes = json.toString(1).toByteArray(Charsets.UTF_8)
            zipOutput.write(bytes)
            zipOutput.closeEntry()
        }
    }

    /**
     * Returns crypto.json parsed, or null when the archive has none or cannot be read at all.
     * java.util.zip is tried first. return@use only leaves the use block, so a missing entry also
     * falls through to the zip4j attempt. The inner return is a non-local return of the whole
     * method.
     */
    private fun readCryptoJson(file: File): JSONObject? {
        try {
            ZipFile(file).use { zipFile ->
                val entry = zipFile.getEntry(CRYPTO_FILE_NAME) ?: return@use
                zipFile.getInputStream(entry).bufferedReader().use { reader ->
                    return JSONObject(reader.readText())
                }
            }
        } catch (e: Throwable) {
            // falls through to the zip4j reader below
        }
        return try {
            val archive = net.lingala.zip4j.ZipFile(file)
            val header = archive.getFileHeader(CRYPTO_FILE_NAME) ?: return null
            archive.getInputStream(header).bufferedReader().use { reader ->
                JSONObject(reader.readText())
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Appends new resources to a plain archive. It copies every old entry except the metadata and
     * the cover, adds each URI as content plus an optional thumbnail, then writes a new cover and
     * manifest.json. New items go to the end with orderIndex equal to the list size so far and no
     * pin. The returned manifest keeps the old name and creation time, and reads its cover path
     * back from the written file.
     */
    private fun writeArchive(
        context: android.content.Context,
        sourceFile: File,
        outputFile: File,
        manifest: ArchiveManifest,
        additionalUris: List<Uri>,
        generateThumbnails: Boolean,
        progress: ProgressTracker
    ): ArchiveManifest {
        val mergedItems = manifest.items.toMutableList()
        val newThumbnails = linkedMapOf<String, ByteArray>()
        val base = manifest.summary
        ZipFile(sourceFile).use { zip ->
            ZipOutputStream(FileOutputStream(outputFile).buffered()).use { zipOut ->
                // Metadata and the cover are rewritten below, so they are not copied over.
                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    // Both the recorded cover path and cover.jpg are skipped, since
                    // copyExistingEntries writes cover.jpg again and a second entry with that name
                    // would fail.
                    if (!entry.isDirectory &&
                        entry.name != MANIFEST_FILE_NAME &&
                        entry.name != CRYPTO_FILE_NAME &&
                        entry.name != base.coverPath &&
                        entry.name != COVER_FILE_NAME
                    ) {
                        zipOut.putNextEntry(ZipEntry(entry.name))
                        zip.getInputStream(entry).use { input -> input.copyTo(zipOut) }
                        zipOut.closeEntry()
                    }
                }

                additionalUris.forEach { uri ->
                    val resource = queryResourceInfo(context, uri)
                    progress.setCurrentName(resource.name)
                    val id = UUID.randomUUID().toString().replace("-", "")
                    val type = classifyMimeType(resource.mime, resource.name)
                    val contentPath =
                        "content/${folderForType(type)}/${buildExportFileName(id, resource.name)}"
                    val thumbnailPath = if (generateThumbnails && isImageMime(type)) {
                        "thumbnails/$id.jpg"
                    } else {
                        ""
                    }
                    // Holds the new thumbnail's JPEG bytes, or null; a null clears the path so the
                    // manifest names no missing entry.
                    val utilityDigest = if (thumbnailPath.isNotBlank()) {
                        createThumbnail(context, uri, type)
                    } else {
                        null
                    }
                    val storedThumbnailPath = if (utilityDigest != null) thumbnailPath else ""

                    zipOut.putNextEntry(ZipEntry(contentPath))
                    var actualSize = 0L
                    // use on the nullable stream is fine: requireNotNull throws
                    // IllegalArgumentException with the resource name when the provider gives no
                    // stream.
                    val hashValue = context.contentResolver.openInputStream(uri).use { input ->
                        requireNotNull(input) { "无法读取资源：${resource.name}" }
                        val digest = MessageDigest.getInstance("SHA-256")
                        val buffered = input as? BufferedInputStream ?: BufferedInputStream(input)
                        DigestInputStream(buffered, digest).use { hd ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = hd.read(buffer)
                                if (read <= 0) break
                                zipOut.write(buffer, 0, read)
                                actualSize += read
                                progress.addBytes(read.toLong())
                            }
                        }
                        toHex(digest.digest())
                    }
                    zipOut.closeEntry()
                    if (storedThumbnailPath.isNotBlank() && utilityDigest != null) {
                        zipOut.putNextEntry(ZipEntry(storedThumbnailPath))
                        zipOut.write(utilityDigest)
                        zipOut.closeEntry()
                        // Kept so the cover can use thumbnails that exist only in the output zip.
                        newThumbnails[storedThumbnailPath] = utilityDigest
                    }
                    mergedItems += ArchiveEntry(
                        id,
                        mergedItems.size,
                        0,
                        resource.name,
                        type,
                        contentPath,
                        if (resource.size > 0L) resource.size else actualSize,
                        resource.mime,
                        hashValue,
                        storedThumbnailPath
                    )
                    progress.addItem()
                }

                // Returns the cover entry name, or "", which the manifest records as its cover
                // path.
                val copiedPassword = copyExistingEntries(zip, zipOut, mergedItems, newThumbnails)
                zipOut.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
                zipOut.write(
                    buildManifest(
                        base.name,
                        base.createdAt,
                        mergedItems,
                        copiedPassword
                    ).toString(1).toByteArray(Charsets.UTF_8)
                )
                zipOut.closeEntry()
            }
        }

        // The cover path is read back by parsing the finished archive, defaulting to "" when that
        // fails.
        val coverPath = outputFile.takeIf { it.exists() }?.let { written ->
            runCatching { summaryOf(written).coverPath }.getOrDefault("")
        } ?: ""
        return buildArchive(base.name, base.createdAt, mergedItems, outputFile, false, coverPath)
    }

    /**
     * Encrypts manifest bytes for a strengthened archive with the key from crypto.json's existing
     * salt and a new random IV, returning the ciphertext, IV and MAC. Reusing the salt keeps the
     * payload and the new manifest under one key.
     */
    private fun encryptPayload(
        manifestJson: JSONObject,
        password: String,
        plain: ByteArray
    ): EncryptedManifestBytes {
        val version = manifestJson.optInt("version")
        if (version > CRYPTO_VERSION) {
            throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        }
        val salt = Base64.decode(manifestJson.getString("salt"), Base64.NO_WRAP)
        val iv = randomBytes(16)
        val key = deriveKeyMaterial(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        val output = ByteArrayOutputStream()
        // Closing the cipher stream flushes its final bytes through the MAC into output, so
        // doFinal below covers all of them.
        CipherOutputStream(MacOutputStream(output, mac), cipher).use { encrypted ->
            encrypted.write(plain)
        }
        return EncryptedManifestBytes(
            bytes = output.toByteArray(),
            iv = iv,
            hmac = mac.doFinal()
        )
    }

    // 根据 Context 获取或创建缓存目录
    private fun getOrCreateCacheDir(context: Context): File {
        // Lives under the app's external files directory, or internal files when external storage
        // is unavailable, so the system does not clear it the way it may clear cacheDir.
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
        // The password is used untrimmed; callers trim it when they want to.
        val normalized = if (password.isBlank()) throw PasswordRequiredException() else password
        val encryptedZip = EncryptedZipFile(outputFile, normalized.toCharArray())
        ZipFile(sourceFile).use { zip ->
            val copied = linkedSetOf<String>()
            // Directories and the two metadata entries are skipped because they are written fresh
            // at the end. Every other entry is re-added, encrypted, under its own name.
            zip.entries().asSequence().forEach { entry ->
                if (entry.isDirectory || entry.name == MANIFEST_FILE_NAME || entry.name == "crypto.json") return@forEach
                copied.add(entry.name)
                progressTracker?.setCurrentName(entry.name)
                // wrapWithProgress counts bytes as zip4j pulls them, so encryption shows in
                // progress.
                zip.getInputStream(entry).use { input ->
                    encryptedZip.addStream(wrapWithProgress(input, progressTracker), newZipParameters(entry.name, true))
                }
                progressTracker?.addItem()
            }
            // A second pass adds any manifest path or thumbnail not seen in the first pass; the
            // copied set stops an entry from being added twice.
            manifest.items.forEach { item ->
                if (item.path.isNotBlank() && item.path !in copied) {
                    zip.getEntry(item.path)?.let { entry ->
                        progressTracker?.setCurrentName(item.name)
                        zip.getInputStream(entry).use { input ->
                            encryptedZip.addStream(wrapWithProgress(input, progressTracker), newZipParameters(item.path, true))
                        }
                        progressTracker?.addItem()
                    }
                }
                if (item.thumbnailPath.isNotBlank() && item.thumbnailPath !in copied) {
                    zip.getEntry(item.thumbnailPath)?.let { entry ->
                        progressTracker?.setCurrentName(item.name)
                        zip.getInputStream(entry).use { input ->
                            encryptedZip.addStream(wrapWithProgress(input, progressTracker), newZipParameters(item.thumbnailPath, true))
                        }
                        progressTracker?.addItem()
                    }
                }
            }
        }
        val manifestJson = buildManifest(manifest.summary.name, manifest.summary.createdAt, manifest.items, manifest.summary.coverPath).toString(1)
        encryptedZip.addStream(ByteArrayInputStream(manifestJson.toByteArray(Charsets.UTF_8)), newZipParameters(MANIFEST_FILE_NAME, true))
        // The summary passed in is stored as given; callers mark it encrypted first.
        val cryptoJson = buildSummaryHeader(standardZipAesMode, manifest.summary).toString(1)
        encryptedZip.addStream(ByteArrayInputStream(cryptoJson.toByteArray(Charsets.UTF_8)), newZipParameters("crypto.json", false))
    }

    // 读取归档 manifest 信息，不展开数据目录。
    private fun readArchiveInfo(archiveFile: File): ArchiveManifest {
        // Only for archives without crypto.json, and the result is always marked unencrypted. An
        // archive without manifest.json, or with a version above FORMAT_VERSION, is refused.
        ZipFile(archiveFile).use { zip ->
            val manifestEntry = zip.getEntry(MANIFEST_FILE_NAME)
                ?: throw IllegalArgumentException("归档包缺少 manifest.json")
            val rawText = zip.getInputStream(manifestEntry).bufferedReader(Charsets.UTF_8).use { it.readText() }
            val manifestJson = JSONObject(rawText)
            val version = manifestJson.optInt("version")
            if (version > FORMAT_VERSION) {
                throw IllegalArgumentException("归档包版本过高，请升级应用后再打开")
            }

            val items = manifestJson.optJSONArray("items") ?: JSONArray()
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

            return buildArchive(
                name = manifestJson.optString("name", archiveFile.nameWithoutExtension),
                createdAt = manifestJson.optLong("createdAt", archiveFile.lastModified()),
                entries = entries,
                file = archiveFile,
                encrypted = false,
                coverPath = manifestJson.optString("coverPath")
            )
        }
    }

    // 按置顶顺序和原顺序排序条目。
    private fun sortEntries(entries: List<ArchiveEntry>): List<ArchiveEntry> {
        // For example, a(order 0, pin 0), b(order 1, pin 2) and c(order 2, pin 1) sort to c, b, a:
        // pinned items by pinIndex, then the rest by orderIndex.
        return entries.sortedWith(compareBy<ArchiveEntry> { if (it.pinIndex > 0) 0 else 1 }.thenBy { if (it.pinIndex > 0) it.pinIndex else Int.MAX_VALUE }.thenBy { it.orderIndex })
    }

    // 列出 Document Tree 文件夹内已有的文件名。
    private fun existingNames(context: Context, treeUri: Uri): Set<String> {
        // Only top-level names are listed. An inaccessible tree gives an empty set, so
        // uniqueArchiveFileName then just uses the timestamped name.
        val root = DocumentFile.fromTreeUri(context, treeUri) ?: return emptySet()
        val names = root.listFiles().mapNotNull { it.name }
        return names.toSet()
    }

    /**
     * Reads a whole entry into memory; used for thumbnails only. Blank or missing names give null.
     */
    private fun readEntryBytes(zip: ZipFile, entryPath: String): ByteArray? {
        if (entryPath.isBlank()) return null
        val entry = zip.getEntry(entryPath) ?: return null
        return zip.getInputStream(entry).use { it.readBytes() }
    }

    /**
     * STANDARD writes zip4j AES entries (format "standard_zip_aes"), and STRENGTHENED writes the
     * custom payload.enc form ("strengthened_custom"). Readers decide by crypto.json's format
     * string, not by this enum.
     */
    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    /**
     * Copies a local archive into the tree under its local file name, deleting any same-named
     * document first. Returns false instead of throwing when the document cannot be created or
     * opened, so one failure does not stop exportArchives.
     */
    private fun copySourceToDocument(
        context: Context,
        summary: ArchiveSummary,
        archiveDir: DocumentFile,
        progress: ProgressTracker
    ): Boolean {
        val fileName = summary.file.name.ifBlank { archiveFileName(summary.name) }
        archiveDir.findFile(fileName)?.delete()
        val target = archiveDir.createFile("application/zip", fileName)
            ?: return false
        progress.setCurrentName(summary.name)
        context.contentResolver.openOutputStream(target.uri, "w")?.use { output ->
            summary.file.inputStream().use { input ->
                copyWithProgress(input, output, progress)
            }
        } ?: return false
        progress.addItem()
        return true
    }

    /**
     * Builds a plain zip from a standard archive holding only what the manifest names: each item's
     * content and thumbnail, the cover, and a rebuilt manifest.json. Entries not in the manifest
     * are dropped. The require lambda throws itself, so a blank password raises
     * PasswordRequiredException rather than require's own exception.
     */
    private fun decryptStandardArchive(
        sourceFile: File,
        password: String,
        manifest: ArchiveManifest,
        outputFile: File,
        progress: ProgressTracker? = null
    ) {
        require(password.isNotBlank()) {
            throw PasswordRequiredException()
        }
        val payloadZip = EncryptedZipFile(sourceFile, password.toCharArray())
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
                manifest.summary.coverPath
            )
            zip.putNextEntry(ZipEntry(manifestName))
            val bytes = buildManifest(
                name = manifest.summary.name,
                createdAt = manifest.summary.createdAt,
                items = manifest.items,
                coverPath = manifest.summary.coverPath
            ).toString(1).toByteArray(Charsets.UTF_8)
            zip.write(bytes)
            zip.closeEntry()
        }
    }

    /**
     * Copies one decrypted entry into the plain output. Blank paths, paths already copied and
     * entries missing from the archive are skipped silently. The path is recorded before the
     * lookup, so a missing one is not looked up twice.
     */
    private fun addZipEntry(
        copied: LinkedHashSet<String>,
        zipFile: EncryptedZipFile,
        progress: ProgressTracker?,
        output: ZipOutputStream,
        path: String
    ) {
        if (path.isBlank()) return
        if (!copied.add(path)) return
        val header = zipFile.getFileHeader(path) ?: return
        progress?.setCurrentName(path)
        output.putNextEntry(ZipEntry(path))
        zipFile.getInputStream(header).use { input ->
            if (progress == null) {
                input.copyTo(output)
            } else {
                copyWithProgress(input, output, progress)
            }
        }
        output.closeEntry()
        progress?.addItem()
    }

    /**
     * NO_WRAP keeps the value on one line, and the decoders in this object use the same flag.
     */
    private fun encodeBase64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Keeps a local copy of a document archive in the cache directory, reusing it while size and
     * date still match. Copies are named base + "_" + the absolute hash of the URI string:
     * "Trip.qra.zip" with hash -12345 becomes "Trip_12345.qra.zip". abs leaves Int.MIN_VALUE
     * negative, so that one hash gives a name with a minus sign.
     */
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
        // A provider reporting size 0 never passes the reuse test, so such documents are copied
        // every time.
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
        // Stamping the copy with the source's time makes the next reuse test's "not older"
        // comparison succeed.
        if (sourceLastModified > 0) {
            archiveFile.setLastModified(sourceLastModified)
        }
        return archiveFile
    }

    /**
     * Writes each listed item from a plain zip into targetDir as its own document. Items whose
     * content entry is missing are skipped and not counted. A document that cannot be created or
     * written throws IllegalStateException through error. Returns the number written.
     */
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
        // Halves while either halved side is still at least maxDimension. 4032×3024 with 360
        // halves three times (2016, 1008, 504) and stops because 252 and 189 are below, giving 8;
        // 300×200 gives 1.
        while (w / 2 >= maxDimension || h / 2 >= maxDimension) {
            w /= 2
            h /= 2
            size *= 2
        }
        return size.coerceAtLeast(1)
    }

    /**
     * The zip4j counterpart of exportEntriesFromZip, for standard archives; the password is
     * applied when each entry is read.
     */
    private fun exportEncryptedEntries(
        context: Context,
        sourceZipFile: File,
        password: String,
        items: List<ArchiveEntry>,
        targetDir: DocumentFile,
        progress: ProgressTracker
    ): Int {
        val payloadZip = EncryptedZipFile(sourceZipFile, password.toCharArray())
        var exported = 0
        items.forEach { item ->
            val header = payloadZip.getFileHeader(item.path) ?: return@forEach
            progress.setCurrentName(item.name)
            val output = createDocumentFile(targetDir, item)
                ?: error("无法创建文件：${item.name}")
            context.contentResolver.openOutputStream(output.uri, "w")
                ?.use { stream ->
                    payloadZip.getInputStream(header).use { input ->
                        copyWithProgress(input, stream, progress)
                    }
                } ?: error("无法写入文件：${item.name}")
            progress.addItem()
            exported++
        }
        return exported
    }

    /**
     * True for the "image" and "video" categories. It decides thumbnail eligibility and is not
     * given a MIME type.
     */
    private fun isImageMime(mimeType: String): Boolean {
        return mimeType == "image" || mimeType == "video"
    }

    /**
     * Extracts the thumbnails of entries from a plain zip into targetDir, keyed by entry id,
     * writing each through writeCacheFileAtomically. Entries whose thumbnail is missing, or would
     * resolve outside targetDir, are skipped.
     */
    private fun extractListedEntries(archive: File, entries: List<ArchiveEntry>, targetDir: File): Map<String, File> {
        val extracted = linkedMapOf<String, File>()
        ZipFile(archive).use { zip ->
            for (entry in entries) {
                val zipEntry = zip.getEntry(entry.thumbnailPath) ?: continue
                val target = resolveWithin(targetDir, entry.thumbnailPath) ?: continue
                zip.getInputStream(zipEntry).use { input -> writeCacheFileAtomically(input, target) }
                extracted[entry.id] = target
            }
        }
        return extracted
    }

    /**
     * Canonicalizes both paths so ".." and links cannot escape: "../x" resolves outside and gives
     * null. The returned File is the uncanonicalized one. A path resolving to baseDir itself is
     * refused, because the prefix ends with a separator.
     */
    private fun resolveWithin(baseDir: File, relativePath: String): File? {
        val base = baseDir.canonicalFile
        val resolved = File(base, relativePath).canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        return if (resolved.path.startsWith(prefix)) File(baseDir, relativePath) else null
    }

    // Moves the target aside as a .bak file, then installs the replacement by rename or copy;
    // on any failure the backup is restored.
    private fun replaceFileSafely(target: File, replacement: File) {
        // The backup sits next to the target, so the rename stays on one filesystem. target must
        // exist: a failed rename to the backup throws before anything changes.
        val backup = File(target.parentFile, "${target.name}.bak")
        if (backup.exists()) backup.delete()
        if (!target.renameTo(backup)) throw IllegalStateException("无法备份归档文件")
        try {
            // If the fallback copy fails, the catch deletes the partial target and renames the
            // backup back.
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

    /**
     * The MIME prefix wins, and only then do extensions decide. "notes.MD" with an empty MIME type
     * lowercases to ".md" and is "text", while "clip.mp4" with an empty MIME type is "document".
     * The pdf branch and else both give "document".
     */
    private fun classifyMimeType(mimeType: String, name: String): String {
        val lower = name.lowercase(Locale.getDefault())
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

    /**
     * Extracts each entry's content from a plain zip to the same relative path under targetDir,
     * creating folders and overwriting existing files. Entries missing from the zip or escaping
     * targetDir are skipped.
     */
    private fun extractEntriesWithProgress(
        archive: File,
        entries: List<ArchiveEntry>,
        targetDir: File,
        tracker: ProgressTracker
    ) {
        ZipFile(archive).use { zip ->
            for (entry in entries) {
                val zipEntry = zip.getEntry(entry.path) ?: continue
                val resolved = resolveWithin(targetDir, entry.path) ?: continue
                tracker.setCurrentName(entry.name)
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

    /**
     * Writes a plain archive holding exactly the given entries, in that order. Content and
     * thumbnails are copied once each, then a new cover and manifest.json are written. Anything
     * not listed is left out, including items dropped by deduplicate or appendItems. A missing
     * content entry fails through require; a missing thumbnail is ignored. Name and creation time
     * come from existing.
     */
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
                    tracker.setCurrentName(entry.name)
                    val copied = copyZipEntryOnce(zip, entry.path, output, copiedEntries, tracker)
                    // require throws IllegalArgumentException, which aborts the rewrite before the
                    // original is replaced.
                    require(copied) { "归档缺少资源：${entry.name}" }
                    if (entry.thumbnailPath.isNotBlank()) {
                        copyZipEntryOnce(zip, entry.thumbnailPath, output, copiedEntries, null)
                    }
                    tracker.addItem()
                }
                val cover = copyExistingEntries(zip, output, entries)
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
        // The cover path is read back from the written file, or "" if that fails.
        val coverPath = if (targetArchive.exists()) {
            runCatching { summaryOf(targetArchive).coverPath }.getOrDefault("")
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
    private fun countEntries(context: Context, uris: List<Uri>): Int = uris.count { deleteDocument(context, it) }

    /**
     * The zip4j counterpart of extractListedEntries, for standard archives.
     */
    private fun extractEncryptedEntries(
        archive: File,
        password: String,
        entries: List<ArchiveEntry>,
        targetDir: File
    ): Map<String, File> {
        val extracted = linkedMapOf<String, File>()
        val zip = net.lingala.zip4j.ZipFile(archive, password.toCharArray())
        for (entry in entries) {
            val header = zip.getFileHeader(entry.thumbnailPath) ?: continue
            val target = resolveWithin(targetDir, entry.thumbnailPath) ?: continue
            zip.getInputStream(header).use { input -> writeCacheFileAtomically(input, target) }
            extracted[entry.id] = target
        }
        return extracted
    }

    // Rebuilds the archive into a temporary file with a fresh manifest, then replaces the original.
    private fun rewriteArchive(
        file: File,
        manifest: ArchiveManifest,
        listener: ProgressTracker? = null
    ) {
        // The temp file sits beside the original so replaceFileSafely can rename it.
        val temp = File(file.parentFile, file.name + ".order.tmp")
        if (temp.exists()) temp.delete()
        try {
            ZipFile(file).use { zip ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(temp), 8 * 1024)).use { out ->
                    var wroteManifest = false
                    val entries = zip.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        // manifest.json is replaced where it stood, keeping entry order; it is
                        // appended at the end only when the old archive had none. The cover is not
                        // regenerated: the manifest's coverPath is stored as given.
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

    /**
     * The zip4j counterpart of extractEntriesWithProgress, for standard archives, using
     * resolveInside to keep files inside destDir.
     */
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

    /**
     * Returns the canonical target, unlike resolveWithin; the base directory itself is refused.
     */
    private fun resolveInside(base: File, name: String): File? {
        val baseDir = base.canonicalFile
        val target = File(baseDir, name).canonicalFile
        return target.takeIf { it.path.startsWith(baseDir.path + File.separator) }
    }

    /**
     * Updates a standard archive in place with zip4j. It removes manifest.json and crypto.json,
     * then adds a new encrypted manifest and an unencrypted crypto.json with the summary. The new
     * manifest is encrypted with the password given here.
     */
    private fun updateArchiveMetadata(
        file: File,
        password: String,
        manifest: ArchiveManifest,
        listener: ProgressTracker?
    ) {
        if (password.isBlank()) throw PasswordRequiredException()
        listener?.setCurrentName("正在更新归档信息")
        val zip = net.lingala.zip4j.ZipFile(file, password.toCharArray())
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
        val cryptoJson = buildSummaryHeader(standardZipAesMode, manifest.summary).toString(1)
        zip.addStream(
            ByteArrayInputStream(cryptoJson.toByteArray(Charsets.UTF_8)),
            newZipParameters("crypto.json", false)
        )
        listener?.addItem()
    }

    /**
     * Imports one archive by URI into the archive directory and returns its summary; the
     * provider's display name seeds the staged file name.
     */
    fun readSummary(context: Context, uri: Uri): ArchiveSummary {
        val resolved = queryResourceInfo(context, uri)
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("无法读取归档包")
        return input.use { stageArchiveFromStream(context, resolved.name, it) }
    }

    /**
     * Imports each URI on its own, so failures count as skipped instead of aborting the batch. A
     * source is deleted only when it imported and deleteSource is set. An empty list throws.
     */
    fun summarizeUris(context: Context, uris: List<Uri>, deleteSource: Boolean): ImportResult {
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
            if (deleteSource && deleteDocument(context, uri)) deletedCount += 1
        }
        return ImportResult(importedCount, deletedCount, skippedCount)
    }

    /**
     * null is stored as "", which getStorageTreeUri reads as "no tree". The preference file is the
     * same one getStorageTreeUri opens through STORAGE_DIR_NAME.
     */
    fun setStorageTreeUri(context: Context, uri: Uri?) {
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .edit()
            .putString(STORAGE_TREE_URI_KEY, uri?.toString().orEmpty())
            .apply()
    }

    /**
     * Extracts the cover of a plain archive into its preview directory once and returns it.
     * Encrypted archives, archives without a cover and cover paths escaping the directory give
     * null. An existing file is returned without checking that it is current.
     */
    fun resolveCachedFile(context: Context, summary: ArchiveSummary): File? {
        if (summary.encrypted || summary.coverPath.isBlank()) return null
        val cacheTarget = resolveInside(previewDirOf(context, summary), summary.coverPath) ?: return null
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

    /**
     * Imports every archive anywhere under the tree, counting failures as skipped. With
     * deleteSource, each imported document is deleted and emptied subfolders are then removed. A
     * tree without archives returns all zeros without pruning.
     */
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
        if (deleteSource) pruneDirectory(tree)
        return ImportResult(importedCount, deletedCount, skippedCount)
    }

    /**
     * Only stores the flag; isAutoClearDetailCache reads it back, defaulting to false.
     */
    fun setAutoClearDetailCache(context: Context, enabled: Boolean) {
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("auto_clear_detail_cache", enabled)
            .apply()
    }

    fun isAutoClearDetailCache(context: Context): Boolean =
        context.getSharedPreferences("resource_archive_storage", Context.MODE_PRIVATE)
            .getBoolean("auto_clear_detail_cache", false)

    /**
     * Creates a new archive from URIs and returns its summary. Without a storage tree, output goes
     * straight to the archive directory; with one, it is built in the cache directory, copied into
     * the tree and deleted locally. A blank trimmed password gives a plain archive; otherwise the
     * mode picks standard (zip4j) or strengthened (plain build, then writeEncryptedArchive).
     * Originals are deleted only after success, and only when cleanupOriginals is set.
     */
    fun createArchive(
        context: Context,
        options: CreateOptions,
        uris: List<Uri>,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): CreateResult {
        require(uris.isNotEmpty()) { "请选择要归档的资源" }

        val zipName = options.name.ifBlank { "资源归档" }
        val rootTreeUri = getStorageTreeUri(context)
        val outputFile = if (rootTreeUri == null) {
            File(getArchiveDirectory(context), archiveFileName(zipName))
        } else {
            val cacheDir = getOrCreateCacheDir(context)
            // The name is checked against the tree only to pick a local file name;
            // exportToDocumentTree chooses the tree name again.
            val fileName = uniqueArchiveFileName(
                zipName,
                existingNames(context, rootTreeUri)
            )
            File(cacheDir, fileName)
        }

        // Trimmed once here, so leading and trailing spaces never become part of the key.
        val password = options.password.trim()
        // Sizes come from the provider and unknown ones count as 0, so processed bytes can pass
        // this total.
        val totalBytes = uris.sumOf { uri ->
            queryResourceInfo(context, uri).size.coerceAtLeast(0L)
        }
        val progress = ProgressTracker(totalBytes, uris.size, onProgress)
        // Strengthened mode first writes a plain archive to a temporary file in the cache
        // directory, and writeEncryptedArchive then produces the final output from it. In every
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
                    // No tracker is passed, so encrypting the payload does not move progress;
                    // finish then jumps straight to complete.
                    writeEncryptedArchive(
                        strengthenedWorkFile,
                        outputFile,
                        password,
                        payloadManifest
                    )
                    strengthenedWorkFile.delete()
                    // Counts come from the plain pass; only the file and the encrypted flag
                    // change.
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

            // With a storage tree, the summary comes from exportToDocumentTree against the tree
            // rather than from the manifest built in memory.
            val summary = if (rootTreeUri == null) {
                manifest.summary
            } else {
                // The local file is deleted only after a successful export; on failure, the catch
                // below deletes it.
                exportToDocumentTree(context, outputFile, rootTreeUri, zipName).also { outputFile.delete() }
            }
            return CreateResult(
                summary = summary,
                deletedCount = if (options.cleanupOriginals) countEntries(context, uris) else 0
            )
        } catch (t: Throwable) {
            // The work file is deleted only when it differs from outputFile, which the next line
            // deletes anyway.
            if (strengthenedWorkFile != outputFile) strengthenedWorkFile.delete()
            outputFile.delete()
            throw t
        }
    }

    /**
     * Splits a selection out of an archive of any mode into a new plain archive; the source
     * archive is not changed. Selected items, in the manifest's pinned-first order, are copied
     * under resources/1/ and thumbnails/1/ with new ids, cleared pins and renumbered order. The
     * first nine copied thumbnails make the cover. Encrypted sources first become plain working
     * files, which finally deletes.
     */
    fun extractArchive(
        context: Context,
        zipName: String,
        manifest: ArchiveManifest,
        password: String,
        selected: List<ArchiveEntry>,
        onProgress: ((CreateProgress) -> Unit)? = null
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
        // Only ids count: selected entries missing from the manifest are ignored, and if none
        // remain the call fails.
        val selectedIds = selected.map { item -> item.id }.toSet()
        val selectedItems = manifest.items
            .filter { item -> item.id in selectedIds }
            .sortedWith(compareByDescending<ArchiveEntry> { item -> item.pinIndex > 0 }.thenBy { item ->
                item.pinIndex.takeIf { index -> index > 0 } ?: Int.MAX_VALUE
            }.thenBy { item -> item.orderIndex })
        require(selectedItems.isNotEmpty()) { "请选择要拆解的资源" }
        val totalBytes = selectedItems.sumOf { item -> item.size }
        val progress = ProgressTracker(totalBytes, selectedItems.size, onProgress)
        val resultItems = mutableListOf<ArchiveEntry>()
        val preparedWorkFiles = mutableListOf<File>()
        val createdAt = System.currentTimeMillis()

        try {
            extractToMergedFile(
                context,
                MergeSource(manifest.summary, password),
                preparedWorkFiles
            ).let(::ZipFile).use { zip ->
                ZipOutputStream(BufferedOutputStream(FileOutputStream(outputFile), 8 * 1024)).use { stream ->
                    val covers = mutableListOf<ByteArray>()
                    selectedItems.forEach { source ->
                        progress.setCurrentName(source.name)
                        // These UUIDs keep their hyphens, so the 12-character prefix in
                        // buildExportFileName includes one: an id starting "1b4e28ba-2fa1-" gives
                        // "1b4e28ba-2fa".
                        val newId = UUID.randomUUID().toString()
                        val targetPath = "resources/1/" +
                            buildExportFileName(newId, source.name)
                        // A missing content entry aborts the whole split; a missing thumbnail just
                        // leaves the new item without one.
                        if (!copyEntry(zip, source.path, stream, targetPath, progress)) {
                            throw IllegalArgumentException("归档缺少资源：${source.name}")
                        }
                        val newThumbnailPath = source.thumbnailPath.takeIf(String::isNotBlank)?.let { path ->
                            val thumbTarget = "thumbnails/1/" +
                                buildExportFileName(newId, path.substringAfterLast('/'))
                            if (copyEntry(zip, path, stream, thumbTarget, null)) {
                                if (covers.size < 9) {
                                    // The thumbnail is read a second time for the cover, up to
                                    // nine of them.
                                    readEntryBytes(zip, path)?.let(covers::add)
                                }
                                thumbTarget
                            } else {
                                ""
                            }
                        }.orEmpty()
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
            // The summary is read back from the finished file rather than built from resultItems.
            var summary = summaryOf(outputFile)
            // With a storage tree, the summary is replaced by exportToDocumentTree's result and
            // the local file is then removed.
            if (rootTreeUri != null) {
                summary = exportToDocumentTree(context, outputFile, rootTreeUri, safeZipName)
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

    /**
     * With a tree, lists only top-level archive documents, caching each locally and tagging its
     * summary with the URI; documents that fail to read are left out. Without a tree, lists the
     * archive directory. Both results are sorted newest first by createdAt.
     */
    fun listArchives(context: Context): List<ArchiveSummary> {
        val rootTreeUri = getStorageTreeUri(context)
        if (rootTreeUri != null) {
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
                        val cached = cacheArchiveFile(context, documentFile)
                        val summary = summaryOf(cached)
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
            .mapNotNull { file -> runCatching { summaryOf(file) }.getOrNull() }
            .sortedByDescending { summary -> summary.createdAt }
    }

    /**
     * Returns a path under the preview directory whether or not the file exists. A blank thumbnail
     * path, or one escaping the directory, gives the "missing_thumbnail" path.
     */
    fun resolveThumbnailFile(context: Context, summary: ArchiveSummary, item: ArchiveEntry): File {
        val relativePath = item.thumbnailPath.ifBlank { "missing_thumbnail" }
        val previewDir = previewDirOf(context, summary)
        val candidate = File(previewDir, relativePath)
        return if (isInsideDirectory(previewDir, candidate)) candidate else File(previewDir, "missing_thumbnail")
    }

    /**
     * The base path gets exactly one trailing separator, so a sibling such as "preview2" never
     * matches "preview", and base itself does not count as inside.
     */
    private fun isInsideDirectory(baseDir: File, candidate: File): Boolean {
        val basePath = baseDir.canonicalFile.path.trimEnd(File.separatorChar) + File.separator
        return candidate.canonicalFile.path.startsWith(basePath)
    }

    /**
     * Merges two or more archives of any mode into one new plain archive. All manifests load
     * first, so a wrong password fails before any output is written. Each source becomes a plain
     * working file, and its items, pinned first, are copied under resources/<n>/ and
     * thumbnails/<n>/, where n is the source's 1-based position. Items get new ids, cleared pins
     * and one running order, and the cover takes the first nine thumbnails in that order.
     */
    fun mergeArchives(
        context: Context,
        name: String,
        sources: List<MergeSource>,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): ArchiveSummary {
        require(sources.size >= 2) { "至少选择 2 个归档" }
        val cleanTitle = name.trim().ifBlank { "合并归档" }
        val storageTreeUri = getStorageTreeUri(context)
        val targetFile = if (storageTreeUri == null) {
            File(getArchiveDirectory(context), archiveFileName(cleanTitle))
        } else {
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
        // coerceAtLeast(1) keeps the item total above zero when every source is empty.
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
                    // Decrypts the source again for its content; manifests[sourceIndex] pairs with
                    // this source by position.
                    val plainManifestFile = extractToMergedFile(context, encryptionSettings, temporaryManifestFiles)
                    ZipFile(plainManifestFile).use { sourceZip ->
                        val sortedItems = manifest.items.sortedWith(
                            compareByDescending<ArchiveEntry> { it.pinIndex > 0 }
                                .thenBy { it.pinIndex }
                                .thenBy { it.orderIndex },
                        )
                        sortedItems.forEach { sourceItem ->
                            tracker.setCurrentName(sourceItem.name)
                            val itemId = UUID.randomUUID().toString()
                            val newPath = "resources/$folderIndex/${buildExportFileName(itemId, sourceItem.name)}"
                            if (!copyEntry(sourceZip, sourceItem.path, zipOutput, newPath, tracker)) throw IllegalArgumentException("归档缺少资源：${sourceItem.name}")
                            val newThumbnail = if (sourceItem.thumbnailPath.isBlank()) {
                                ""
                            } else {
                                val thumbnailName = "thumbnails/$folderIndex/${buildExportFileName(itemId, sourceItem.thumbnailPath.substringAfterLast('/'))}"
                                if (copyEntry(sourceZip, sourceItem.thumbnailPath, zipOutput, thumbnailName, null)) {
                                    if (coverBytes.size < 9) readEntryBytes(sourceZip, sourceItem.thumbnailPath)?.let(coverBytes::add)
                                    thumbnailName
                                } else ""
                            }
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
            val localSummary = summaryOf(targetFile)
            // With a tree, the merged file is exported, and the local file is deleted only when
            // the export succeeds.
            if (storageTreeUri == null) localSummary else exportToDocumentTree(context, targetFile, storageTreeUri, cleanTitle).also { targetFile.delete() }
        } catch (throwable: Throwable) {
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
        // Returns false without changes when the tree, the new document or its stream cannot be
        // obtained. If the same-named document in the tree is the source itself, the archive is
        // already there and true comes back with nothing copied or deleted.
        val tree = DocumentFile.fromTreeUri(context, treeUri) ?: return false
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() }?.let(Uri::parse)
        val existingTarget = tree.findFile(summary.file.name)
        if (sourceUri != null && existingTarget?.uri == sourceUri) return true
        existingTarget?.delete()
        val target = tree.createFile("application/zip", summary.file.name) ?: return false
        // Progress covers one file, of the local copy's length.
        val tracker = ProgressTracker(summary.file.length(), 1, onProgress)
        tracker.setCurrentName(summary.name)
        val output = context.contentResolver.openOutputStream(target.uri, "w") ?: return false
        output.use {
            FileInputStream(summary.file).use { input -> copyWithProgress(input, output, tracker) }
        }
        tracker.addItem()
        // After the copy, the source (document or local file) is deleted, and the local copy is
        // deleted either way. The preview folder goes only when the source went.
        val removedSource = if (sourceUri == null) {
            summary.file.delete()
        } else {
            DocumentFile.fromSingleUri(context, sourceUri)?.delete() == true
        }
        summary.file.delete()
        if (removedSource) previewDirOf(context, summary).deleteRecursively()
        tracker.finish()
        return removedSource
    }

    /**
     * Saves a new order by rewriting the archive with orderedItems. The list must have the same
     * length and the same id set as the manifest: ids [c, a, b] against {a, b, c} pass, while [c,
     * a, a] fails. Pins are kept, and appendItems renumbers orderIndex from list position.
     */
    fun reorderResources(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        orderedItems: List<ArchiveEntry>,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): ArchiveManifest {
        require(orderedItems.size == manifest.items.size) { "资源数量不一致，无法保存排序" }
        val originalIds = manifest.items.map { it.id }.toSet()
        val reorderedIds = orderedItems.map { it.id }.toSet()
        require(reorderedIds == originalIds) { "资源列表不一致，无法保存排序" }
        return appendItems(context, manifest, password, orderedItems, onProgress)
    }

    /**
     * Drops items whose trimmed SHA-256 repeats an earlier item's, keeping the first; blank hashes
     * never count as duplicates. Hashes h1, h2, h1, "" keep items 0, 1 and 3 as order 0, 1, 2 and
     * report 1 removed. With nothing removed, the manifest comes back unchanged and the file is
     * not touched. Otherwise the archive is rewritten without the dropped entries, re-encrypted in
     * its mode, replaced, written back and reloaded.
     */
    fun deduplicate(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): DeduplicateResult {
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
        if (removedCount <= 0) {
            return DeduplicateResult(manifest, 0)
        }

        val mergedItems = ArrayList(
            keptItems.mapIndexed { index, item ->
                item.copy(orderIndex = index)
            }
        )
        val tempFiles = mutableListOf<File>()
        val mergedSource = File(context.cacheDir, "resource_archive_deduplicate_${System.currentTimeMillis()}.zip")
        val updatedPlain = File(context.cacheDir, "resource_archive_deduplicate_output_${System.currentTimeMillis()}.zip")
        // Read before the rewrite, so the original mode decides how the new file is encrypted.
        val existingCrypto = readCryptoJson(manifest.summary.file)
        val trackerTotalBytes = mergedItems.sumOf { it.size }.coerceAtLeast(1L)
        val trackerTotalItems = mergedItems.size.coerceAtLeast(1)
        val tracker = ProgressTracker(trackerTotalBytes, trackerTotalItems, onProgress)
        try {
            val extractedSource = extractToMergedFile(
                context,
                MergeSource(manifest.summary, password),
                tempFiles
            )

            // Only the name and creation time of this copy matter to writeArchive.
            val updateManifest = manifest.copy(summary = manifest.summary.copy(encrypted = false))
            val updateBaseManifest = writeArchive(
                baseArchive = extractedSource,
                targetArchive = mergedSource,
                existing = updateManifest,
                entries = mergedItems,
                tracker = tracker
            )
            tracker.finish()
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
                    // Plain archives take the rewritten zip directly; encrypted ones are first
                    // re-encrypted into updatedPlain.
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
                        sourceFile = mergedSource,
                        outputFile = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true))
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
            }
            exportArchive(context, manifest.summary)

            // Reloading with the password returns the manifest as stored; for plain archives the
            // password is ignored.
            val loadedManifest = loadManifest(
                file = manifest.summary.file,
                password = password
            )
            val refreshedSummary = summaryOf(manifest.summary.file).copy(
                sourceUri = manifest.summary.sourceUri,
                displayPath = manifest.summary.displayPath
            )
            return DeduplicateResult(
                manifest = loadedManifest.copy(summary = refreshedSummary),
                removedCount = removedCount
            )
        } finally {
            // Deleted on success and failure alike. extractToMergedFile never adds the original
            // file to tempFiles, so the archive itself is safe here.
            tempFiles.forEach { it.delete() }
            mergedSource.delete()
            updatedPlain.delete()
        }
    }

    /**
     * Copies a local archive into a tree. With no source URI, the local file is deleted after the
     * copy, and true reports that.
     */
    fun restoreToTree(
        context: Context,
        file: File,
        treeUri: Uri,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): Boolean {
        return exportToTreeUri(context, summaryOf(file), treeUri, onProgress)
    }

    /**
     * Replaces the archive's item list with items, renumbered by position, and rewrites the
     * archive; items missing from the list are dropped from the file. Used by reorderResources.
     * Like deduplicate, it works on a plain working copy, re-encrypts in the mode crypto.json
     * records, replaces the file, writes it back to the source document and reloads.
     */
    fun appendItems(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        items: List<ArchiveEntry>,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): ArchiveManifest {
        val mergedItems = ArrayList(
            items.mapIndexed { index, entry ->
                entry.copy(orderIndex = index)
            }
        )
        // The summary keeps the old fields (cover, URI, display path), with counts recomputed from
        // the new list.
        val updatedManifest = buildArchive(
            name = manifest.summary.name,
            createdAt = manifest.summary.createdAt,
            entries = mergedItems,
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
        val estimatedReadBytes = manifest.summary.file.length().coerceAtLeast(0L)
        // The byte total estimates one pass over the file, or two when it must also be written
        // back: a 10 MB archive with a source URI gives 20 MB.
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
                MergeSource(manifest.summary, password),
                tempFiles
            )

            val baseManifest = updatedManifest.copy(summary = updatedManifest.summary.copy(encrypted = false))
            val updateBaseManifest = writeArchive(
                baseArchive = extractedSource,
                targetArchive = mergedSource,
                existing = baseManifest,
                entries = mergedItems,
                tracker = tracker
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
                        sourceFile = mergedSource,
                        outputFile = updatedPlain,
                        password = password,
                        manifest = finalManifest.copy(summary = finalManifest.summary.copy(encrypted = true)),
                        progressTracker = tracker
                    )
                    replaceFileSafely(manifest.summary.file, updatedPlain)
                }
            }
            // The write-back to the source document is tracked by the same tracker.
            tracker.setCurrentName("正在写回归档")
            exportArchive(context, manifest.summary, tracker)
            tracker.finish()

            val loadedManifest = loadManifest(
                file = manifest.summary.file,
                password = password
            )
            val refreshedSummary = summaryOf(manifest.summary.file).copy(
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

    /**
     * Deletes the source document when there is one, otherwise the local file. Only if that worked
     * are the local copy and its previews removed too. Returns whether the primary delete
     * succeeded.
     */
    fun deleteArchive(context: Context, summary: ArchiveSummary): Boolean {
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
        val deleted = if (sourceUri != null) {
            DocumentFile.fromSingleUri(context, sourceUri)?.delete() == true
        } else {
            summary.file.delete()
        }
        if (deleted) {
            summary.file.delete()
            previewDirOf(context, summary).deleteRecursively()
        }
        return deleted
    }

    /**
     * One preview folder per local archive file, named from the file name: "My Trip_<ts>.qra.zip"
     * gives "My_Trip_<ts>". A blank file name falls back to the archive name.
     */
    fun previewDirOf(context: Context, summary: ArchiveSummary): File {
        val scopeName = archiveBaseName(
            summary.file.name.removeSuffix(".qra.zip").ifBlank { summary.name }
        )
        return File(previewRootDir(context), scopeName)
    }

    /**
     * Refuses item paths that resolve outside the preview folder; unlike resolveWithin, the folder
     * itself is accepted.
     */
    fun previewFileOf(context: Context, summary: ArchiveSummary, item: ArchiveEntry): File {
        val previewDir = previewDirOf(context, summary)
        val target = File(previewDir, item.path)
        val dirPath = previewDir.canonicalFile.path
        val targetPath = target.canonicalFile.path
        if (targetPath != dirPath && !targetPath.startsWith(dirPath + File.separator)) {
            throw IllegalArgumentException("归档条目路径无效")
        }
        return target
    }

    /**
     * Not created here; callers create what they need below it.
     */
    fun previewRootDir(context: Context): File {
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(
            baseDir,
            "aJalvazo${File.separator}resource_archive_preview"
        )
    }

    /**
     * Adds new URIs to an existing archive of any mode. The archive becomes a plain working copy,
     * and the append overload of writeArchive writes the new plain zip. That zip is re-encrypted
     * in the recorded mode when needed, replaces the file, is written back to its document, and
     * the old previews are dropped. Originals are deleted only at the end. Progress counts only
     * the new resources' bytes.
     */
    fun appendToArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        uris: List<Uri>,
        generateThumbnails: Boolean,
        cleanupOriginals: Boolean,
        onProgress: ((CreateProgress) -> Unit)? = null,
    ): AppendResult {
        require(uris.isNotEmpty()) { "请选择要添加的文件" }
        val targetFile = manifest.summary.file
        val encryption = readCryptoJson(targetFile)
        val tempSettings = MergeSource(manifest.summary, password)
        val oldFiles = mutableListOf<File>()
        val oldArchive = File(context.cacheDir, "resource_archive_append_${System.currentTimeMillis()}.zip")
        val tempOutput = File(context.cacheDir, "resource_archive_append_output_${System.currentTimeMillis()}.zip")
        val total = uris.sumOf { queryResourceInfo(context, it).size.coerceAtLeast(0L) }
        val tracker = ProgressTracker(total, uris.size, onProgress)
        try {
            // The current archive is always extracted into a plain working copy first
            val oldArchiveForAppend = extractToMergedFile(context, tempSettings, oldFiles)
            val plainManifest = manifest.copy(summary = manifest.summary.copy(encrypted = false))
            var newManifest = writeArchive(
                context,
                oldArchiveForAppend,
                oldArchive,
                plainManifest,
                uris,
                generateThumbnails,
                tracker,
            )
            // Progress completes before re-encryption, which runs without a tracker.
            tracker.finish()
            newManifest = newManifest.copy(
                summary = newManifest.summary.copy(
                    file = manifest.summary.file,
                    encrypted = manifest.summary.encrypted,
                    sourceUri = manifest.summary.sourceUri,
                    displayPath = manifest.summary.displayPath,
                ),
            )
            if (encryption == null) {
                // oldArchive holds the output of the append writeArchive above.
                replaceFileSafely(targetFile, oldArchive)
            } else if (encryption.optString("format") == STRENGTHENED_CUSTOM_MODE) {
                if (password.isBlank()) throw PasswordRequiredException()
                writeEncryptedArchive(
                    oldArchive,
                    tempOutput,
                    password,
                    newManifest.copy(summary = newManifest.summary.copy(encrypted = true)),
                )
                replaceFileSafely(targetFile, tempOutput)
            } else {
                if (password.isBlank()) throw PasswordRequiredException()
                encryptArchive(
                    oldArchive,
                    tempOutput,
                    password,
                    newManifest.copy(summary = newManifest.summary.copy(encrypted = true)),
                )
                replaceFileSafely(targetFile, tempOutput)
            }
            // Runs only after the file is replaced, so the document receives the new content and
            // the previews of the old content are removed.
            deleteStaleFiles(context, manifest.summary)
            // Reloaded with the password to return what is stored now, counts included.
            val refreshed = loadManifest(targetFile, password)
            val refreshedSummary = loadSummary(targetFile).copy(
                sourceUri = manifest.summary.sourceUri,
                displayPath = manifest.summary.displayPath,
            )
            val removedUriCount = if (cleanupOriginals) countEntries(context, uris) else 0
            return AppendResult(refreshed.copy(summary = refreshedSummary), removedUriCount)
        } finally {
            oldFiles.forEach { it.delete() }
            oldArchive.delete()
            tempOutput.delete()
        }
    }

    /**
     * crypto.json decides the path. With it, a password is needed; the summary comes from its
     * readable summary, and the items from manifest.enc (strengthened) or from the encrypted
     * manifest.json via zip4j (standard). Without it, the plain manifest is read and the password
     * is ignored.
     */
    fun loadManifest(
        file: File,
        password: String = "",
    ): ArchiveManifest {
        val encryption = readCryptoJson(file)
        if (encryption != null) {
            if (password.isBlank()) throw PasswordRequiredException()
            val summary = readArchiveSummary(encryption.getJSONObject("summary"), file, true)
            if (encryption.optString("format") == STRENGTHENED_CUSTOM_MODE) {
                ZipFile(file).use { zip ->
                    val entry = zip.getEntry(MANIFEST_ENC_FILE_NAME) ?: throw IllegalArgumentException("加密归档缺少 manifest.enc")
                    val manifestJson = zip.getInputStream(entry).use { stream ->
                        decryptManifest(encryption, stream, password)
                    }
                    // The summary from crypto.json replaces the one computed from items, so the
                    // counts shown are those stored at write time.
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

    /**
     * Created on demand, under the same base directory as previewRootDir.
     */
    fun getArchiveDirectory(context: Context): File {
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        return File(baseDir, "aJalvazo${File.separator}resource_archive").apply {
            if (!exists()) mkdirs()
        }
    }

    // The summary of an archive file, encrypted or not.
    private fun summaryOf(file: File): ArchiveSummary = loadSummary(file)

    // After the local copy was rewritten: writes it back to its source document, and drops the
    // previews extracted from the old content.
    private fun deleteStaleFiles(context: Context, summary: ArchiveSummary) {
        exportArchive(context, summary)
        previewDirOf(context, summary).deleteRecursively()
    }

    /**
     * Encrypted archives need no password here: the summary is read from crypto.json as stored.
     */
    fun loadSummary(file: File): ArchiveSummary {
        val encryption = readCryptoJson(file)
        if (encryption != null) {
            return readArchiveSummary(encryption.getJSONObject("summary"), file, true)
        }
        return readArchiveInfo(file).summary
    }

    /**
     * Shows the local path when no tree is set. Otherwise it shows the tree folder's name with a
     * label, or the raw URI when the name cannot be read.
     */
    fun getStorageDisplayName(context: Context): String {
        val treeUri = getStorageTreeUri(context)
        return if (treeUri == null) {
            getArchiveDirectory(context).absolutePath
        } else {
            DocumentFile.fromTreeUri(context, treeUri)?.name?.let { "已选择文件夹：$it" } ?: treeUri.toString()
        }
    }

    /**
     * A blank stored value means no tree.
     */
    fun getStorageTreeUri(context: Context): Uri? {
        val pref = context.getSharedPreferences(STORAGE_DIR_NAME, Context.MODE_PRIVATE)
        val text = pref.getString(STORAGE_TREE_URI_KEY, "").orEmpty()
        return if (text.isBlank()) null else Uri.parse(text)
    }

    /**
     * Copies each local archive into the tree, optionally deleting the original through
     * deleteArchive. Archives that fail to copy are skipped and not counted, while exceptions stop
     * the batch. Returns the number copied.
     */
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
                if (cleanupOriginals) {
                    deleteArchive(context, summary)
                }
                exported += 1
            }
        }
        tracker.finish()
        return exported
    }

    /**
     * Exports selected items as individual files into the tree. Plain archives are read directly
     * and standard ones through zip4j. Strengthened ones are first decrypted whole into a cache
     * file, which is deleted afterwards. Returns the number written; items with missing content
     * are skipped.
     */
    fun exportItems(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        items: List<ArchiveEntry>,
        treeUri: Uri,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): Int {
        if (items.isEmpty()) {
            throw IllegalArgumentException("请选择要下载的资源")
        }
        val treeDir = DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalArgumentException("无法打开所选文件夹")
        val progress = ProgressTracker(
            totalBytes = items.sumOf { item -> item.size },
            totalItems = items.size,
            listener = onProgress
        )
        val cryptoJson = readCryptoJson(manifest.summary.file)
        val exported = when {
            cryptoJson == null -> {
                exportEntriesFromZip(context, manifest.summary.file, items, treeDir, progress)
            }

            cryptoJson.optString("format") == strengthenedCustomMode -> {
                if (password.isBlank()) throw PasswordRequiredException()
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
        progress.finish()
        return exported
    }

    /**
     * Removes encryption: the archive becomes a plain zip, is swapped in and written back, and the
     * new summary is returned. An unencrypted summary is returned unchanged. The old password is
     * checked first by loading the manifest. If no crypto.json exists, the file is left alone and
     * the summary is returned marked unencrypted. Progress expects two passes over the file and
     * three items.
     */
    fun changePassword(
        context: Context,
        summary: ArchiveSummary,
        oldPassword: String,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): ArchiveSummary {
        if (!summary.encrypted) return summary
        val manifest = loadManifest(summary.file, oldPassword)
        val updatedManifest = manifest.copy(
            summary = manifest.summary.copy(
                file = summary.file,
                encrypted = summary.encrypted,
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        )
        val cryptoJson = readCryptoJson(summary.file) ?: return summary.copy(encrypted = false)
        // Created beside the archive, so replaceFileSafely can rename it into place; deleting it
        // in finally does nothing once it has been renamed.
        val plainArchive = File(summary.file.parentFile, "${summary.file.name}.plain.tmp")
        val progress = ProgressTracker(summary.file.length() * 2, 3, onProgress)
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
                    // For the strengthened form, payload.enc is already a complete plain zip with
                    // its manifest, so decrypting it is the whole conversion.
                    progress.addItem()
                }

                else -> decryptStandardArchive(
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
            return summaryOf(summary.file).copy(
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        } finally {
            plainArchive.delete()
        }
    }

    /**
     * Measures without deleting: preview folders, the local archive cache, and matching
     * temporaries in cacheDir. getOrCreateCacheDir creates the cache folder if it is missing.
     */
    fun calculateCacheSize(context: Context): Long {
        return directorySize(previewRootDir(context)) +
            directorySize(getOrCreateCacheDir(context)) +
            context.cacheDir.listFiles { file ->
                isArchiveTempFile(file)
            }.orEmpty().sumOf { file ->
                if (file.isDirectory) directorySize(file) else file.length()
            }
    }

    /**
     * Renames the local copy. For an archive that came from a document, with a tree set, it then
     * deletes the old document and exports the renamed file into the tree under a new timestamped
     * name, returning that export's summary. Archives without a source URI, or with no tree set,
     * return the local rename's result.
     */
    fun renameArchive(
        context: Context,
        summary: ArchiveSummary,
        newName: String,
        onProgress: ((CreateProgress) -> Unit)? = null
    ): ArchiveSummary {
        val renamed = renameArchive(summary.file, newName, onProgress)
        val sourceUri = summary.sourceUri?.takeIf { uri -> uri.isNotBlank() }
            ?.let { uri -> Uri.parse(uri) }
            ?: return renamed
        val treeUri = getStorageTreeUri(context) ?: return renamed
        val progress = ProgressTracker(
            summary.file.length().coerceAtLeast(renamed.file.length()),
            1,
            onProgress
        )
        progress.setCurrentName("正在写回归档")
        DocumentFile.fromSingleUri(context, sourceUri)?.delete()
        val exported = exportToDocumentTree(
            context,
            renamed.file,
            treeUri,
            renamed.name.removeSuffix(ARCHIVE_EXTENSION),
            progress
        )
        // The renamed local file is removed when the export's cached copy is a different file.
        if (renamed.file != exported.file) renamed.file.delete()
        progress.finish()
        return exported
    }

    /**
     * Renames to a new timestamped name in the same folder. For encrypted archives, only the name
     * in crypto.json's summary changes, through zip4j, and then the file is renamed. For plain
     * ones, the zip is rewritten with the new name in manifest.json and, if present, crypto.json;
     * other entries are copied unchanged and counted as progress items.
     */
    fun renameArchive(file: File, newName: String, onProgress: ((CreateProgress) -> Unit)?): ArchiveSummary {
        val targetName = newName.trim().ifBlank { "资源归档" }
        val oldSummary = summaryOf(file)
        val targetFile = File(file.parentFile, archiveFileName(targetName))
        val progress = ProgressTracker(file.length(), oldSummary.itemCount.coerceAtLeast(1), onProgress)
        if (oldSummary.encrypted) {
            progress.setCurrentName("正在更新归档信息")
            val newSummary = oldSummary.copy(name = targetName)
            run {
                // readCryptoJson falls back to zip4j: java.util.zip refuses a zip with AES entries.
                val cryptoObj = readCryptoJson(file) ?: throw IllegalArgumentException("归档包缺少 crypto.json")
                // The name goes into the existing summary object, so the other summary fields stay
                // as they were.
                cryptoObj.put("summary", (cryptoObj.optJSONObject("summary") ?: JSONObject()).apply { put("name", targetName) })
                // Replace the crypto metadata entry in place inside the encrypted archive
                val model = EncryptedZipFile(file)
                model.getFileHeader("crypto.json")?.let { model.removeFile(it) }
                val newCrypto = cryptoObj.toString(1).toByteArray(Charsets.UTF_8)
                model.addStream(ByteArrayInputStream(newCrypto), newZipParameters("crypto.json", false))
            }
            // error throws IllegalStateException when the rename fails.
            if (!file.renameTo(targetFile)) error("无法重命名归档")
            progress.finish()
            return newSummary.copy(file = targetFile)
        }
        val tmpFile = File(file.parentFile, targetFile.name + ".tmp")
        if (tmpFile.exists()) tmpFile.delete()
        try {
            ZipFile(file).use { zip ->
                ZipOutputStream(tmpFile.outputStream().buffered()).use { out ->
                    for (entry in zip.entries().toList()) {
                        when (entry.name) {
                            MANIFEST_FILE_NAME -> {
                                val json = zip.getInputStream(entry).bufferedReader(Charsets.UTF_8).use { it.readText() }
                                val obj = JSONObject(json)
                                obj.put("name", targetName)
                                out.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
                                out.write(obj.toString(1).toByteArray(Charsets.UTF_8))
                                out.closeEntry()
                            }
                            "crypto.json" -> {
                                val json = zip.getInputStream(entry).bufferedReader(Charsets.UTF_8).use { it.readText() }
                                val obj = JSONObject(json)
                                val summary = (obj.optJSONObject("summary") ?: JSONObject()).apply { put("name", targetName) }
                                obj.put("summary", summary)
                                out.putNextEntry(ZipEntry("crypto.json"))
                                out.write(obj.toString(1).toByteArray(Charsets.UTF_8))
                                out.closeEntry()
                            }
                            else -> {
                                progress.setCurrentName(entry.name)
                                out.putNextEntry(ZipEntry(entry.name))
                                zip.getInputStream(entry).use { input ->
                                    copyWithProgress(input, out, progress)
                                }
                                out.closeEntry()
                                progress.addItem()
                            }
                        }
                    }
                }
            }
            if (!file.delete()) error("无法删除原归档")
            if (!tmpFile.renameTo(targetFile)) error("无法重命名归档")
            progress.finish()
            return summaryOf(targetFile)
        } catch (t: Throwable) {
            tmpFile.delete()
            targetFile.delete()
            throw t
        }
    }

    /**
     * Extracts every item's content into the archive's preview folder, cleared first, and returns
     * the folder; encrypted archives need the password. Standard archives are read through zip4j.
     * Strengthened ones are decrypted to a cache zip without progress, then extracted with
     * progress. On any failure the folder is deleted.
     */
    fun buildPasswordArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        onProgress: ((CreateProgress) -> Unit)?
    ): File {
        val out = previewDirOf(context, manifest.summary)
        if (out.exists()) out.deleteRecursively()
        out.mkdirs()
        val tracker = ProgressTracker(manifest.summary.totalSize, manifest.items.size, onProgress)
        try {
            val json = readCryptoJson(manifest.summary.file)
            if (json == null) {
                extractEntriesWithProgress(manifest.summary.file, manifest.items, out, tracker)
            } else if (json.optString("format") != strengthenedCustomMode) {
                if (password.isBlank()) throw PasswordRequiredException()
                extractEntries(manifest.summary.file, password, manifest.items, out, tracker)
            } else {
                if (password.isBlank()) throw PasswordRequiredException()
                val previewFile = File(context.cacheDir, "resource_archive_preview_${System.currentTimeMillis()}.zip")
                try {
                    ZipFile(manifest.summary.file).use { zip ->
                        val entry = zip.getEntry(PAYLOAD_FILE_NAME)
                            ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                        zip.getInputStream(entry).use { encryptedInput ->
                            decryptToFile(json, encryptedInput, password, previewFile, null)
                        }
                    }
                    extractEntriesWithProgress(previewFile, manifest.items, out, tracker)
                } finally {
                    previewFile.delete()
                }
            }
            tracker.finish()
            return out
        } catch (throwable: Throwable) {
            out.deleteRecursively()
            throw throwable
        }
    }

    /**
     * Re-encrypts an archive with a new password and mode, and also encrypts a plain archive. The
     * old password is checked by loading the manifest. The archive becomes a plain zip in tempOut
     * (copied as is, repacked from zip4j, or decrypted from payload.enc). That zip is encrypted
     * into tmp beside the archive, replaces it, and is written back. Progress expects three passes
     * over the file and four items.
     */
    fun changePassword(
        context: Context,
        summary: ArchiveSummary,
        oldPassword: String,
        newPassword: String,
        encryptionMode: EncryptionMode,
        onProgress: ((CreateProgress) -> Unit)?
    ): ArchiveSummary {
        val trimmed = newPassword.trim()
        // Only the new password is trimmed; oldPassword is used as given.
        if (trimmed.isBlank()) throw IllegalArgumentException("请输入新密码")

        val storedManifest = loadManifest(summary.file, oldPassword)
        val manifest = storedManifest.copy(
            summary = storedManifest.summary.copy(
                file = summary.file,
                encrypted = summary.encrypted,
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        )

        val json = readCryptoJson(summary.file)
        val tempOut = File(context.cacheDir, "resource_archive_password_${System.currentTimeMillis()}.zip")
        val tmp = File(summary.file.parentFile, "${summary.file.name}.password.tmp")
        val tracker = ProgressTracker(summary.file.length() * 3, 4, onProgress)

        if (tempOut.exists()) tempOut.delete()
        if (tmp.exists()) tmp.delete()

        try {
            // First bring the archive into a plain zip at tempOut, then encrypt it with the new password.
            if (json == null) {
                tracker.setCurrentName("正在准备归档")
                FileInputStream(summary.file).use { stream ->
                    BufferedOutputStream(FileOutputStream(tempOut), 8192).use { out ->
                        copyWithProgress(stream, out, tracker)
                    }
                }
                tracker.addItem()
            } else {
                if (json.optString("format") != strengthenedCustomMode) {
                    decryptStandardArchive(summary.file, oldPassword, manifest, tempOut, tracker)
                } else {
                    tracker.setCurrentName("正在解密归档")
                    ZipFile(summary.file).use { zip ->
                        val entry = zip.getEntry(PAYLOAD_FILE_NAME)
                            ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                        zip.getInputStream(entry).use { input ->
                            decryptToFile(json, input, oldPassword, tempOut, tracker)
                        }
                    }
                    tracker.addItem()
                }
            }

            // Marked encrypted so that the summary in the new crypto.json says so.
            val encryptedManifest = manifest.copy(summary = manifest.summary.copy(encrypted = true))
            if (encryptionMode == EncryptionMode.STANDARD) {
                encryptArchive(tempOut, tmp, trimmed, encryptedManifest, tracker)
            } else {
                writeEncryptedArchive(tempOut, tmp, trimmed, encryptedManifest, tracker)
            }

            tracker.setCurrentName("正在替换归档")
            replaceFileSafely(summary.file, tmp)
            tracker.addItem()

            tracker.setCurrentName("正在写回归档")
            exportArchive(context, summary, tracker)
            tracker.finish()

            return summaryOf(summary.file).copy(
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        } finally {
            tempOut.delete()
            tmp.delete()
        }
    }

    /**
     * Returns the size the preview folder had, after deleting it.
     */
    fun previewSize(context: Context, summary: ArchiveSummary): Long {
        val dir = previewDirOf(context, summary)
        val size = directorySize(dir)
        if (dir.exists()) dir.deleteRecursively()
        return size
    }

    /**
     * Clears caches and returns the bytes freed. The preview and cache folders are measured,
     * deleted and recreated empty, and matching temporaries in cacheDir are measured and deleted.
     */
    fun getCacheSize(context: Context): Long {
        val previewRoot = previewRootDir(context)
        val cacheRoot = getOrCreateCacheDir(context)
        val rootSize = directorySize(previewRoot)
        val cacheSize = directorySize(cacheRoot)
        if (previewRoot.exists()) previewRoot.deleteRecursively()
        previewRoot.mkdirs()
        if (cacheRoot.exists()) cacheRoot.deleteRecursively()
        cacheRoot.mkdirs()
        var tempSize = 0L
        context.cacheDir.listFiles { file -> isArchiveTempFile(file) }.orEmpty().forEach { temp ->
            tempSize += if (temp.isDirectory) directorySize(temp) else temp.length()
            temp.deleteRecursively()
        }
        return rootSize + cacheSize + tempSize
    }

    /**
     * One resource in an archive. path and thumbnailPath are entry names in the zip, with
     * thumbnailPath "" when there is no thumbnail. type is a category from classifyMimeType, and
     * size is in bytes. A pinIndex above zero pins the item, smaller numbers first; orderIndex
     * orders the rest.
     */
    data class ArchiveEntry(
        val id: String,
        val orderIndex: Int = 0,
        val pinIndex: Int = 0,
        val name: String,
        val type: String,
        val path: String,
        val size: Long,
        val mime: String,
        val sha256: String,
        val thumbnailPath: String = ""
    )

    /**
     * summary describes the local file; items are in stored order, not sorted.
     */
    data class ArchiveManifest(
        val summary: ArchiveSummary,
        val items: List<ArchiveEntry>
    )

    /**
     * Extracts the thumbnails of all items that have one into the preview folder and returns them
     * by item id. Plain archives are read directly and standard ones through zip4j. Strengthened
     * ones are read from a decrypted cache copy, which is deleted afterwards. Having no thumbnails
     * gives an empty map without touching the file.
     */
    fun extractArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String
    ): Map<String, File> {
        val entries = manifest.items.filter { it.thumbnailPath.isNotBlank() }
        if (entries.isEmpty()) return emptyMap()
        val outputDir = previewDirOf(context, manifest.summary).apply { mkdirs() }
        val cryptoJson = readCryptoJson(manifest.summary.file) ?: return extractListedEntries(manifest.summary.file, entries, outputDir)
        return if (cryptoJson.optString("format") != STRENGTHENED_CUSTOM_FORMAT) {
            if (password.isBlank()) throw PasswordRequiredException()
            extractEncryptedEntries(manifest.summary.file, password, entries, outputDir)
        } else {
            if (password.isBlank()) throw PasswordRequiredException()
            // The encrypted payload is decrypted into a temporary zip, from which the entries are extracted.
            val output = File(context.cacheDir, "resource_archive_thumbnails_${System.currentTimeMillis()}.zip")
            try {
                ZipFile(manifest.summary.file).use { zipFile ->
                    val payloadEntry = zipFile.getEntry(PAYLOAD_FILE_NAME)
                        ?: throw IllegalArgumentException("加密归档缺少 $PAYLOAD_FILE_NAME")
                    zipFile.getInputStream(payloadEntry).use { input ->
                        decryptToFile(cryptoJson, input, password, output)
                    }
                }
                extractListedEntries(output, entries, outputDir)
            } finally {
                output.delete()
            }
        }
    }

    /**
     * deletedOriginals counts the source URIs actually removed.
     */
    data class AppendResult(val manifest: ArchiveManifest, val deletedOriginals: Int)

    /**
     * A blank password gives a plain archive, and encryptionMode is then ignored. cleanupOriginals
     * deletes the picked sources after success.
     */
    data class CreateOptions(
        val name: String,
        val cleanupOriginals: Boolean = true,
        val generateThumbnails: Boolean = true,
        val password: String = "",
        val encryptionMode: EncryptionMode = EncryptionMode.STANDARD
    )

    data class CreateResult(
        val summary: ArchiveSummary,
        val deletedCount: Int
    )

    /**
     * completedFiles never exceeds totalFiles. processedBytes can exceed totalBytes when providers
     * report no sizes.
     */
    data class CreateProgress(
        val processedBytes: Long,
        val totalBytes: Long,
        val completedFiles: Int,
        val totalFiles: Int,
        val currentFileName: String = ""
    )

    /**
     * file is the local copy. sourceUri is "" for archives kept only in the app directory;
     * otherwise it is the document the archive came from and is written back to. coverPath is the
     * cover's entry name.
     */
    data class ArchiveSummary(
        val name: String,
        val createdAt: Long,
        val itemCount: Int,
        val imageCount: Int,
        val videoCount: Int,
        val textCount: Int,
        val documentCount: Int,
        val totalSize: Long,
        val file: File,
        val encrypted: Boolean = false,
        val sourceUri: String = "",
        val displayPath: String = "",
        val coverPath: String = ""
    )

    // Counts the bytes read through it and reports them to an optional progress tracker.
    private class CountingInputStream(
        private val delegate: InputStream,
        private val counter: LongArray,
        private val listener: ProgressTracker?
    ) : InputStream() {
        override fun read(): Int {
            val value = delegate.read()
            if (value >= 0) {
                // The counter array is shared with the creator, who reads the total once the
                // stream is consumed.
                counter[0]++
                listener?.addBytes(1)
            }
            return value
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val read = delegate.read(b, off, len)
            // Only positive counts are added; the -1 at end of stream is not.
            if (read > 0) {
                counter[0] += read.toLong()
                listener?.addBytes(read.toLong())
            }
            return read
        }
    }

    data class DeduplicateResult(val manifest: ArchiveManifest, val removedCount: Int)

    /**
     * Carries the encrypted manifest along with the IV and MAC that go into crypto.json.
     */
    private data class EncryptedManifestBytes(val bytes: ByteArray, val iv: ByteArray, val hmac: ByteArray)

    /**
     * Accumulates bytes and items for one operation and reports them to listener. Byte updates are
     * throttled, while item, name and finish updates always notify.
     */
    private class ProgressTracker(
        private val totalBytes: Long,
        private val totalItems: Int,
        private val listener: ((CreateProgress) -> Unit)?
    ) {
        private var bytesDone = 0L
        private var itemsDone = 0
        private var currentName = ""
        /**
         * Starting lastNotifyTime at 0 makes the first unforced update pass the time test, since
         * now is far from 0.
         */
        private var lastNotifiedBytes = -1L
        private var lastNotifyTime = 0L

        // 节流常量：累计字节达到阈值/达到时间间隔才真正调用 listener。
        private companion object {
            const val MIN_BYTES_STEP = 512 * 1024L   // ≥512KB 才通知一次
            const val MIN_INTERVAL_MS = 100L          // ≥100ms 才通知一次
        }

        private fun notifyListener(force: Boolean = false) {
            val now = System.currentTimeMillis()
            // 节流：未强制 && 字节变化<512KB && 距上次<100ms → 跳过
            if (!force &&
                (bytesDone - lastNotifiedBytes) < MIN_BYTES_STEP &&
                (now - lastNotifyTime) < MIN_INTERVAL_MS) return
            // An unforced update gets through once 512 KiB has accumulated since the last notice
            // or 100 ms has passed. With 8 KiB chunks arriving quickly, the listener hears about
            // every 64th chunk.
            lastNotifiedBytes = bytesDone
            lastNotifyTime = now
            // itemsDone is capped because some operations add metadata items beyond totalItems.
            listener?.invoke(
                CreateProgress(
                    bytesDone,
                    totalBytes,
                    itemsDone.coerceAtMost(totalItems),
                    totalItems,
                    currentName
                )
            )
        }

        // 字节级通知走节流；条目完成/开始/结束走强制通知。
        fun addBytes(bytes: Long) {
            bytesDone += bytes
            notifyListener()
        }

        fun addItem() {
            itemsDone += 1
            notifyListener(force = true)
        }

        fun setCurrentName(name: String) {
            currentName = name
            notifyListener(force = true)
        }

        fun finish() {
            // Raising bytes to at least the total makes the final notice show completion even when
            // sizes were unknown.
            bytesDone = max(bytesDone, totalBytes)
            itemsDone = totalItems
            notifyListener(force = true)
        }
    }

    /**
     * size is -1 when the provider reports none.
     */
    private data class SourceMeta(val name: String, val size: Long, val mime: String)

    /**
     * password is "" for plain archives.
     */
    data class MergeSource(
        val summary: ArchiveSummary,
        val password: String = ""
    )

    /**
     * Counts for one batch import; skipped means the item could not be read as an archive.
     */
    data class ImportResult(
        val importedCount: Int,
        val deletedCount: Int,
        val skippedCount: Int
    )
}
