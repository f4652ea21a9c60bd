package com.jalvazo.diary.archive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Base64
import androidx.documentfile.provider.DocumentFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import org.json.JSONArray
import org.json.JSONObject

// Builds and opens resource archives (.qra.zip).
object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val FORMAT_VERSION = 1
    private const val CRYPTO_VERSION = 1

    private fun decodeImage(context: Context, uri: Uri): Bitmap? {
        // First pass reads only the dimensions, so the sample size can be chosen before any pixels
        // are allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply {
            inSampleSize = computeSampleSize(bounds.outWidth, bounds.outHeight, 360)
            // RGB_565 takes two bytes per pixel instead of four; thumbnails need no alpha.
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun buildManifest(name: String, createdAt: Long, items: List<ArchiveEntry>, coverPath: String = ""): JSONObject {
        val array = JSONArray()
        items.forEach { item ->
            array.put(JSONObject()
                .put("id", item.componentId).put("orderIndex", item.componentOrderIndex)
                .put("pinIndex", item.componentPinIndex)
                .put("name", item.componentName).put("type", item.componentType)
                .put("path", item.componentPath).put("size", item.componentSize)
                .put("mime", item.componentMime)
                .put("sha256", item.componentSha256).put("thumbnailPath", item.componentThumbnailPath))
        }
        return JSONObject()
            .put("version", FORMAT_VERSION)
            .put("name", name)
            .put("createdAt", createdAt)
            .put("coverPath", coverPath)
            .put("items", array)
    }

    private fun createThumbnail(context: Context, uri: Uri, mime: String): ByteArray? = runCatching {
        val bitmap = when (mime) {
            "image" -> decodeImage(context, uri)
            "video" -> decodeVideoFrame(context, uri)
            else -> null
        } ?: return null
        val scaled = scaleBitmap(bitmap, 360)
        ByteArrayOutputStream().use { output ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 78, output)
            // When scaleBitmap returns the same instance, recycling it twice is avoided; compress
            // runs before either recycle.
            if (scaled !== bitmap) bitmap.recycle()
            scaled.recycle()
            output.toByteArray()
        }
    }.getOrNull()

    @Suppress("DEPRECATION")
    private fun decodeVideoFrame(context: Context, uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } finally {
            // A failing release is swallowed so it cannot replace the frame or the original
            // exception.
            runCatching { retriever.release() }
        }
    }

    private fun decryptManifest(json: JSONObject, input: InputStream, password: String): JSONObject {
        if (json.optInt("version") > CRYPTO_VERSION) throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        val salt = Base64.decode(json.getString("salt"), Base64.NO_WRAP)
        val iv = Base64.decode(json.getString("manifestIv"), Base64.NO_WRAP)
        val expectedMac = Base64.decode(json.getString("manifestHmac"), Base64.NO_WRAP)
        val key = deriveKey(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply { init(deriveHmacKey(key)) }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        return try {
            val output = ByteArrayOutputStream()
            // MacInputStream sits beneath the cipher, so the HMAC is computed over the ciphertext,
            // not the decrypted bytes.
            CipherInputStream(MacInputStream(input, mac), cipher).use { it.copyTo(output) }
            // isEqual compares the tags without stopping at the first differing byte.
            if (!MessageDigest.isEqual(expectedMac, mac.doFinal())) throw IllegalArgumentException("密码错误或归档已损坏")
            JSONObject(output.toString(Charsets.UTF_8.name()))
        } catch (e: Exception) {
            throw IllegalArgumentException("密码错误或归档已损坏")
        }
    }

    /**
     * A blank or fully stripped name falls back to "resource_archive"; the local-time timestamp
     * keeps repeated exports of one name apart.
     */
    private fun archiveFileName(name: String): String {
        val safeName = sanitizeFileName2(name).ifBlank { "resource_archive" }
        return "${safeName}_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}$ARCHIVE_EXTENSION"
    }

    private fun decryptToFile(
        json: JSONObject,
        input: InputStream,
        password: String,
        file: File,
        progress: ProgressTracker? = null
    ) {
        // optInt yields 0 when "version" is missing, so only archives with a higher version are
        // refused here.
        if (json.optInt("version") > CRYPTO_VERSION) throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        val salt = Base64.decode(json.getString("salt"), Base64.NO_WRAP)
        val iv = Base64.decode(json.getString("iv"), Base64.NO_WRAP)
        val expectedMac = Base64.decode(json.getString("hmac"), Base64.NO_WRAP)
        val key = deriveKey(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply { init(deriveHmacKey(key)) }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        // Every failure (bad Base64, wrong key, I/O, MAC mismatch) becomes one message, so a wrong
        // password and corruption look the same.
        try {
            file.outputStream().buffered().use { output ->
                CipherInputStream(MacInputStream(input, mac), cipher).use { crypted ->
                    if (progress == null) crypted.copyTo(output) else copyWithProgress(crypted, output, progress)
                }
            }
            // The MAC covers the whole ciphertext and is only known after the stream is fully
            // read, so the file is complete before it can be judged.
            if (!MessageDigest.isEqual(expectedMac, mac.doFinal())) {
                throw IllegalArgumentException("密码错误或归档已损坏")
            }
        } catch (e: Exception) {
            // Removes the partly written or unverified plaintext so no unauthenticated output
            // stays behind.
            file.delete()
            throw IllegalArgumentException("密码错误或归档已损坏")
        }
    }

    /**
     * Adds _1, _2, … before the extension until the name is absent from existing, e.g.
     * "trip_<stamp>.qra.zip" taken gives "trip_<stamp>_1.qra.zip".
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
     * Any exception or a null DocumentFile reports false instead of throwing.
     */
    private fun deleteDocument(context: Context, uri: Uri): Boolean =
        runCatching { DocumentFile.fromSingleUri(context, uri)?.delete() == true }.getOrDefault(false)

    // Feeds every byte read through the MAC so the ciphertext can be verified after decryption.
    private class MacInputStream(
        private val delegate: InputStream,
        private val mac: Mac
    ) : InputStream() {
        override fun read(): Int = delegate.read().also { value ->
            if (value >= 0) mac.update(value.toByte())
        }

        // Only positive counts reach the MAC; end of stream (-1) and zero-length reads add
        // nothing.
        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val count = delegate.read(buffer, offset, length)
            if (count > 0) mac.update(buffer, offset, count)
            return count
        }

        override fun close() = delegate.close()
    }

}
