package com.jalvazo.diary.archive

import android.net.Uri
import android.util.Base64
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import org.json.JSONObject

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val KEY_STORAGE_TREE_URI = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val COVER_FILE_NAME = "cover.jpg"
    private const val MANIFEST_VERSION = 1
    private const val CRYPTO_VERSION = 1
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"
    private const val COMPRESSION_LEVEL = Deflater.BEST_COMPRESSION

    // Feeds every written byte into the MAC before passing it on; closing only flushes the delegate.
    private class MacOutputStream(
        private val delegate: java.io.OutputStream,
        private val mac: Mac
    ) : java.io.OutputStream() {
        override fun write(b: Int) {
            mac.update(b.toByte())
            delegate.write(b)
        }

        override fun write(bytes: ByteArray, offset: Int, length: Int) {
            mac.update(bytes, offset, length)
            delegate.write(bytes, offset, length)
        }

        override fun flush() {
            delegate.flush()
        }

        /**
         * Close only flushes the delegate, so an in-memory delegate such as the
         * ByteArrayOutputStream in encryptPayload is still readable after the wrapping stream is
         * closed.
         */
        override fun close() {
            delegate.flush()
        }
    }

    private fun writeArchive(
        context: android.content.Context,
        sourceFile: File,
        outputFile: File,
        manifest: ArchiveManifest,
        additionalUris: List<Uri>,
        generateThumbnails: Boolean,
        progress: ArchiveProgressTracker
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
                    if (!entry.isDirectory &&
                        entry.name != MANIFEST_FILE_NAME &&
                        entry.name != CRYPTO_FILE_NAME &&
                        entry.name != base.coverPath &&
                        entry.name != COVER_FILE_NAME
                    ) {
                        // A fresh ZipEntry drops the sizes recorded in the source archive, so they
                        // are recomputed as the data is re-deflated.
                        zipOut.putNextEntry(ZipEntry(entry.name))
                        zip.getInputStream(entry).use { input -> input.copyTo(zipOut) }
                        zipOut.closeEntry()
                    }
                }

                additionalUris.forEach { uri ->
                    val resource = queryResourceInfo(context, uri)
                    progress.beginItem(resource.name)
                    // Hyphens are stripped, leaving 32 hex characters for both content and
                    // thumbnail file names.
                    val id = UUID.randomUUID().toString().replace("-", "")
                    val type = classifyMimeType(resource.mime, resource.name)
                    val contentPath =
                        "content/${folderForType(type)}/${buildExportFileName(id, resource.name)}"
                    val thumbnailPath = if (generateThumbnails && isImageMime(type)) {
                        "thumbnails/$id.jpg"
                    } else {
                        ""
                    }
                    val utilityDigest = if (thumbnailPath.isNotBlank()) {
                        createThumbnail(context, uri, type)
                    } else {
                        null
                    }
                    // The path is recorded only when thumbnail bytes were actually produced. A
                    // null result leaves the item without a thumbnail entry.
                    val storedThumbnailPath = if (utilityDigest != null) thumbnailPath else ""

                    zipOut.putNextEntry(ZipEntry(contentPath))
                    var actualSize = 0L
                    // The hash and byte count are taken from the same stream that is written into
                    // the zip, so they always describe the stored content.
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
                    progress.finishItem()
                }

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

        // The cover path is read back from the finished archive. A missing file or a read failure
        // yields "".
        val coverPath = outputFile.takeIf { it.exists() }?.let { written ->
            runCatching { readArchiveInfo2(written).coverPath }.getOrDefault("")
        } ?: ""
        return buildArchive(base.name, base.createdAt, mergedItems, outputFile, false, coverPath)
    }

    private fun encryptPayload(
        manifestJson: JSONObject,
        password: String,
        plain: ByteArray
    ): EncryptedManifestBytes {
        val version = manifestJson.optInt("version")
        // Versions newer than CRYPTO_VERSION are rejected. A missing "version" reads as 0 and
        // passes.
        if (version > CRYPTO_VERSION) {
            throw IllegalArgumentException("加密归档版本过高，请升级应用后再打开")
        }
        val salt = Base64.decode(manifestJson.getString("salt"), Base64.NO_WRAP)
        // A fresh 16-byte IV is drawn on every call. The salt, and so the derived key, is reused
        // from the manifest, and CTR mode must never repeat an IV under the same key.
        val iv = randomBytes(16)
        val key = deriveKey(password, salt)
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        val output = ByteArrayOutputStream()
        // CipherOutputStream wraps MacOutputStream, so the MAC covers the ciphertext, not the
        // plaintext. Closing it finalizes the cipher and pushes the last bytes through the MAC,
        // which is why mac.doFinal() must run only after this block.
        CipherOutputStream(MacOutputStream(output, mac), cipher).use { encrypted ->
            encrypted.write(plain)
        }
        return EncryptedManifestBytes(
            ciphertext = output.toByteArray(),
            iv = iv,
            hmac = mac.doFinal()
        )
    }
}
