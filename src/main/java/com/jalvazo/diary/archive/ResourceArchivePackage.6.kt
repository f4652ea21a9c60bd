package com.jalvazo.diary.archive

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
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
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"

    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val FORMAT_VERSION = 1
    @Suppress("unused")
    private const val LEGACY_CRYPTO_VERSION = 1
    private const val CRYPTO_VERSION = 1

    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"

    private const val COMPRESSION_LEVEL = 9

    // Feeds every written byte into the MAC; close() only flushes so the wrapped zip stream stays open.
    private class MacOutputStream(

        private val delegate: OutputStream,
        private val mac: Mac
    ) : OutputStream() {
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

    private fun writeEncryptedArchive(
        source: File,
        target: File,
        password: String,
        manifest: ArchiveManifest,
        progress: ProgressTracker? = null
    ) {
        // A fresh salt and IVs for every archive. The manifest and payload share one key, so their
        // two separate IVs keep the CTR keystreams apart.
        val salt = randomBytes(16)
        val iv = randomBytes(16)
        val manifestIv = randomBytes(16)
        val key = deriveKey(password, salt)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(iv))
        }
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val manifestCipher = Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, aesKey(key), IvParameterSpec(manifestIv))
        }
        // A separate Mac instance gives the manifest its own HMAC, independent of the payload's.
        val manifestMac = Mac.getInstance("HmacSHA256").apply {
            init(deriveHmacKey(key))
        }
        val manifestContent = buildManifest(
            manifest.summary.name,
            manifest.summary.createdAt,
            manifest.items,
            manifest.summary.coverPath
        ).toString(1)
        // The manifest bytes are UTF-8, so non-ASCII names survive the round trip.
        val manifestBytes = manifestContent.toByteArray(Charsets.UTF_8)
        ZipOutputStream(BufferedOutputStream(FileOutputStream(target), 8192)).use { zipOutput ->
            zipOutput.putNextEntry(ZipEntry("manifest.enc"))
            // Closing this stream finishes the cipher, but MacOutputStream.close() only flushes,
            // so the zip entry stays open. The MAC sees ciphertext, not plaintext.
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
            progress?.addItem()
            zipOutput.closeEntry()
            // crypto.json is written last and unencrypted, because both HMAC values are only known
            // after their entries have been fully written. doFinal() also resets each Mac.
            val json = JSONObject()
                .put("version", CRYPTO_VERSION)
                .put("format", strengthenedCustomMode)
                .put("algorithm", "AES/CTR/NoPadding")
                .put("kdf", "PBKDF2WithHmacSHA256")
                .put("iterations", 120000)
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
        // Second attempt with zip4j, for archives that java.util.zip could not open or read. A
        // missing entry or any failure here yields null, never an exception.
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

}
