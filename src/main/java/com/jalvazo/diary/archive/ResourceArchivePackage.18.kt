package com.jalvazo.diary.archive

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.zip.ZipFile
import javax.crypto.Mac

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_PREFS_NAME = "resource_archive_storage"
    private const val KEY_STORAGE_TREE_URI = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val CRYPTO_VERSION = 1
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"

    enum class EncryptionMode {
        STANDARD,
        STRENGTHENED
    }

    // Feeds every byte read from the delegate into the MAC.
    private class MacInputStream(
        private val delegate: InputStream,
        private val mac: Mac
    ) : InputStream() {
        override fun read(): Int {
            val value = delegate.read()
            // A negative value is end of stream and carries no byte, so it is kept out of the MAC.
            if (value >= 0) mac.update(value.toByte())
            return value
        }

        override fun read(bytes: ByteArray, off: Int, len: Int): Int {
            val count = delegate.read(bytes, off, len)
            // Only a positive count reaches the MAC, so the -1 end-of-stream result and
            // zero-length reads add no bytes to the MAC.
            if (count > 0) mac.update(bytes, off, count)
            return count
        }

        override fun close() {
            delegate.close()
        }
    }

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    fun buildPasswordArchive(
        context: Context,
        manifest: ArchiveManifest,
        password: String,
        function: ((CreateProgress) -> Unit)?
    ): File {
        val out = previewDirOf(context, manifest.summary)
        /**
         * Output from an earlier preview is cleared so old files do not mix with this extraction.
         */
        if (out.exists()) out.deleteRecursively()
        out.mkdirs()
        val tracker = ProgressTracker(manifest.summary.totalSize, manifest.items.size, function)
        try {
            val json = readCryptoJson(manifest.summary.file)
            // A null crypto record means a plain zip that needs no password. Any format other than
            // the strengthened one takes the standard path.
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
                    // The decrypted temporary zip is removed whether or not extraction succeeds.
                    previewFile.delete()
                }
            }
            tracker.finish()
            return out
        } catch (throwable: Throwable) {
            // Any failure removes the partly filled preview directory before rethrowing.
            out.deleteRecursively()
            throw throwable
        }
    }

    fun changePassword(
        context: Context,
        summary: ArchiveSummary,
        oldPassword: String,
        newPassword: String,
        encryptionMode: EncryptionMode,
        function: ((CreateProgress) -> Unit)?
    ): ArchiveSummary {
        // Only the new password is trimmed. The old password is passed exactly as typed.
        val trimmed = newPassword.trim()
        if (trimmed.isBlank()) throw IllegalArgumentException("请输入新密码")

        // The old password is applied before any temporary file exists, so a failure here leaves
        // nothing to clean up.
        val c1 = loadManifest(summary.file, oldPassword)
        // Location and source fields come from the caller's summary, not from the stored manifest.
        val c2 = c1.copy(
            summary = c1.summary.copy(
                file = summary.file,
                encrypted = summary.encrypted,
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        )

        val json = readCryptoJson(summary.file)
        val tempOut = File(context.cacheDir, "resource_archive_password_${System.currentTimeMillis()}.zip")
        val tmp = File(summary.file.parentFile, "${summary.file.name}.password.tmp")
        // The progress budget is three times the archive length over four steps, so a 10 MB
        // archive reports against 30 MB.
        val tracker = ProgressTracker(summary.file.length() * 3, 4, function)

        // Leftovers with the same names are removed before writing starts.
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
                    decryptStandardArchive(summary.file, oldPassword, c2, tempOut, tracker)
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

            // The rewritten archive is always marked encrypted, whichever mode is chosen.
            val c3 = c2.copy(summary = c2.summary.copy(encrypted = true))
            if (encryptionMode == EncryptionMode.STANDARD) {
                encryptArchive(tempOut, tmp, trimmed, c3, tracker)
            } else {
                writeEncryptedArchive(tempOut, tmp, trimmed, c3, tracker)
            }

            tracker.setCurrentName("正在替换归档")
            // The original is replaced only after the new encrypted copy has been fully written.
            replaceFileSafely(summary.file, tmp)
            tracker.addItem()

            tracker.setCurrentName("正在写回归档")
            exportArchive(context, summary, tracker)
            tracker.finish()

            return readArchiveInfo2(summary.file).copy(
                sourceUri = summary.sourceUri,
                displayPath = summary.displayPath
            )
        } finally {
            // Both temporary files are deleted on success and on failure.
            tempOut.delete()
            tmp.delete()
        }
    }

    fun previewSize(context: Context, summary: ArchiveSummary): Long {
        val dir = previewDirOf(context, summary)
        // The size is measured before the directory is removed, so it reports what was cleared.
        val size = directorySize(dir)
        if (dir.exists()) dir.deleteRecursively()
        return size
    }

    fun getCacheSize(context: Context): Long {
        val previewRoot = previewRootDir(context)
        val cacheRoot = getOrCreateCacheDir(context)
        val rootSize = directorySize(previewRoot)
        val cacheSize = directorySize(cacheRoot)
        if (previewRoot.exists()) previewRoot.deleteRecursively()
        // Both roots are recreated empty after their sizes are taken.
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
}
