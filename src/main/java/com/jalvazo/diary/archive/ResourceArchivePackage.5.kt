package com.jalvazo.diary.archive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.security.SecureRandom
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod

object ResourceArchivePackage {

    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_ENTRY_NAME = "manifest.json"
    private const val MANIFEST_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val FORMAT_STANDARD_ZIP_AES = "standard_zip_aes"

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    private fun extractToMergedFile(context: Context, credentials: ArchiveCredentials, mergeCleanup: MutableList<File>): File {
        val cryptoJson = readCryptoJson(credentials.summary.file)
        if (cryptoJson != null) {
            // Only the "strengthened_custom" format keeps its data in payload.enc; any other
            // crypto format is read through loadManifest and rewritten.
            if (cryptoJson.optString("format") == "strengthened_custom") {
                if (credentials.passwordValue.isBlank()) throw PasswordRequiredException()
                // The cleanup list size in the name keeps two targets made in the same millisecond
                // from colliding.
                val target = File(
                    context.cacheDir,
                    "resource_archive_merge_${System.currentTimeMillis()}_${mergeCleanup.size}.zip"
                )
                // Registered before decrypting so the caller's cleanup removes a partly written
                // file if decryption throws.
                mergeCleanup.add(target)
                ZipFile(credentials.summary.file).use { zip ->
                    val entry = zip.getEntry("payload.enc")
                        ?: throw IllegalArgumentException("加密归档缺少 payload.enc")
                    zip.getInputStream(entry).use { input ->
                        decryptEntries(cryptoJson, input, credentials.passwordValue, target)
                    }
                }
                return target
            }
            if (credentials.passwordValue.isBlank()) throw PasswordRequiredException()
            val manifest = loadManifest(credentials.summary.file, credentials.passwordValue)
            val target = File(
                context.cacheDir,
                "resource_archive_merge_${System.currentTimeMillis()}_${mergeCleanup.size}.zip"
            )
            mergeCleanup.add(target)
            updateArchiveMetadata(
                credentials.summary.file,
                credentials.passwordValue,
                manifest,
                target
            )
            return target
        }
        /**
         * Without crypto metadata the original archive is returned and not added to the cleanup
         * list, so cleanup never deletes the user's file.
         */
        return credentials.summary.file
    }

    private fun writeCoverEntry(zipOutput: ZipOutputStream, thumbnails: List<ByteArray?>): String {
        // An empty name means no cover entry was written.
        val coverBytes = concatBytes(thumbnails) ?: return ""
        zipOutput.putNextEntry(ZipEntry("cover.jpg"))
        zipOutput.write(coverBytes)
        zipOutput.closeEntry()
        return "cover.jpg"
    }

    private fun deriveKey(passwordValue: String, salt: ByteArray, keyLength: Int): ByteArray {
        // The key length is in bits, so 512 gives 64 bytes of output; the 120000 PBKDF2 iterations
        // must match on both encrypt and decrypt or the key differs.
        val spec = PBEKeySpec(passwordValue.toCharArray(), salt, 120000, keyLength)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
    }

    // 512 bits of key material; aesKey takes the first 32 bytes of it.
    private fun deriveKeyMaterial(passwordValue: String, salt: ByteArray): ByteArray {
        return deriveKey(passwordValue, salt, 512)
    }

    private fun randomBytes(size: Int): ByteArray {
        return ByteArray(size).also { SecureRandom().nextBytes(it) }
    }

    private fun toHex(bytes: ByteArray): String {
        // Each byte becomes two lowercase digits, so 0x0A gives "0a" and -1 gives "ff".
        return bytes.joinToString(separator = "") { "%02x".format(it) }
    }

    private fun copyExistingEntries(
        sourceZip: ZipFile,
        zipOutput: ZipOutputStream,
        items: List<ArchiveItem>,
        replacementEntries: Map<String, ByteArray> = emptyMap()
    ): String {
        // Only the first 9 sorted items feed the cover; items without a thumbnail contribute null.
        return writeCoverEntry(
            zipOutput,
            sortEntries(items).asSequence()
                .map { item -> resolveItemBytes(replacementEntries, sourceZip, item) }
                .take(9)
                .toList()
        )
    }

    private fun resolveItemBytes(
        replacementEntries: Map<String, ByteArray>,
        sourceZip: ZipFile,
        item: ArchiveItem
    ): ByteArray? {
        val path = item.componentThumbnailPath.takeIf { it.isNotBlank() } ?: return null
        // Replacement bytes take precedence over the entry already stored in the source zip.
        return replacementEntries[path] ?: readEntryBytes(sourceZip, path)
    }

    /**
     * Deletes empty subdirectories bottom-up and returns true only if some file remains; the given
     * directory itself is never deleted.
     */
    private fun pruneDirectory(directory: DocumentFile): Boolean {
        if (!directory.isDirectory) return false
        var hasRemainingFiles = false
        directory.listFiles().forEach { child ->
            val keepChild = if (child.isDirectory) pruneDirectory(child) else true
            if (!keepChild && child.isDirectory) {
                // A failed delete is ignored, and that child is then not counted as remaining.
                runCatching { child.delete() }
            } else if (child.exists()) {
                hasRemainingFiles = true
            }
        }
        return hasRemainingFiles
    }

    private fun writeResourceEntry(context: Context, resourceUri: Uri, mimeType: String, zipOutput: ZipOutputStream, entryName: String) {
        val thumbnailBytes = createThumbnail(context, resourceUri, mimeType) ?: return
        zipOutput.putNextEntry(ZipEntry(entryName))
        zipOutput.write(thumbnailBytes)
        zipOutput.closeEntry()
    }

    private fun directorySize(directory: File): Long {
        if (!directory.exists()) return 0L
        if (directory.isFile) return directory.length()
        // A directory that cannot be listed counts as 0 bytes.
        return directory.listFiles().orEmpty().sumOf { directorySize(it) }
    }

    private fun queryResourceInfo(context: Context, uri: Uri): ResolvedResource {
        var displayName = uri.lastPathSegment?.substringAfterLast('/') ?: "resource"
        // -1 marks an unknown size when the provider reports none.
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
        return ResolvedResource(
            name = displayName.ifBlank { "resource" },
            sizeBytes = size,
            mimeType = mimeType
        )
    }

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
     * copyOfRange throws if the key material is shorter than 32 bytes; 32 bytes gives an AES-256
     * key.
     */
    private fun aesKey(keyMaterial: ByteArray): SecretKeySpec {
        return SecretKeySpec(keyMaterial.copyOfRange(0, 32), "AES")
    }

    private fun drawCenterCrop(canvas: Canvas, bitmap: Bitmap, target: Rect, paint: Paint) {
        val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
        val targetRatio = target.width().toFloat() / target.height().toFloat()
        // For a 400x200 bitmap into a 100x100 target, targetWidth is 200 and left is 100, so the
        // source is (100,0,300,200).
        val src = if (bitmapRatio > targetRatio) {
            // At least 1 pixel so the source rect is never empty.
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
}
