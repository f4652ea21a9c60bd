package com.jalvazo.diary.archive

import java.io.InputStream
import java.io.OutputStream
import javax.crypto.Mac
import kotlin.math.max

object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"

    private const val STORAGE_DIR_NAME = "resource_archive_storage"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"

    private const val strengthenedCustomMode = "strengthened_custom"

    data class DeduplicateResult(val manifest: ArchiveManifest, val removedCount: Int)

    private data class EncryptedManifestBytes(val bytes: ByteArray, val iv: ByteArray, val hmac: ByteArray)

    // 读取时同步把数据送入 Mac。
    private class MacInputStream(private val delegate: InputStream, private val mac: Mac) : InputStream() {
        override fun read(): Int {
            val value = delegate.read()
            if (value >= 0) mac.update(value.toByte())
            return value
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            val read = delegate.read(buffer, offset, length)
            // Only positive counts reach the Mac; -1 at end of stream and 0 are passed through
            // unhashed.
            if (read > 0) mac.update(buffer, offset, read)
            return read
        }

        override fun close() { delegate.close() }
    }

    // 写入时同步把数据送入 Mac；close 只 flush，不关闭底层流。
    private class MacOutputStream(private val delegate: OutputStream, private val mac: Mac) : OutputStream() {
        override fun write(value: Int) {
            // The Mac is updated before the delegate write, so if the write throws, the Mac has
            // already taken these bytes.
            mac.update(value.toByte())
            delegate.write(value)
        }

        override fun write(buffer: ByteArray, offset: Int, length: Int) {
            mac.update(buffer, offset, length)
            delegate.write(buffer, offset, length)
        }

        override fun flush() { delegate.flush() }

        /**
         * Unlike MacInputStream, closing this wrapper leaves the delegate open, so the caller can
         * keep writing to it after the wrapper's scope ends.
         */
        override fun close() { delegate.flush() }
    }

    private class ProgressTracker(
        private val totalBytes: Long,
        private val totalItems: Int,
        private val listener: ((CreateProgress) -> Unit)?
    ) {
        private var bytesDone = 0L
        private var itemsDone = 0
        private var currentName = ""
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
            lastNotifiedBytes = bytesDone
            lastNotifyTime = now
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

        fun finishSuccess() {
            // max keeps bytesDone from going down when more bytes were counted than totalBytes.
            bytesDone = max(bytesDone, totalBytes)
            itemsDone = totalItems
            notifyListener(force = true)
        }
    }

    private data class SourceMeta(val name: String, val size: Long, val mime: String)

    class PasswordRequiredException : IllegalArgumentException("该归档已加密，请输入密码")

    data class MergeSource(
        val summary: ArchiveSummary,
        val password: String = ""
    )

    enum class EncryptionMode { STANDARD, STRENGTHENED }

    data class ImportResult(
        val importedCount: Int,
        val deletedCount: Int,
        val skippedCount: Int
    )
}
