package com.miroto.newapi.infrastructure.cache

import android.os.Environment
import android.util.Log
import com.miroto.newapi.cashback.interceptor.RequestTagInterceptor
import com.miroto.newapi.infrastructure.md5
import com.miroto.newapi.infrastructure.runOnBackgroundAction
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class CacheManager {
    private var diskLruCache: DiskLruCache? = null

    /**
     * Opens the disk cache only when the temp directory has more usable space than the 50 MB
     * limit. If there is too little space, or opening throws, diskLruCache stays null and every
     * write, read and lookup below does nothing or reports a miss.
     */
    init {
        val diskCacheDir = getDiskCacheDir(RESPONSES_DIR)
        // The directory is created as a side effect of building this log message, which runs
        // whenever the directory is missing.
        if (!diskCacheDir.exists()) Log.d(TAG, "!diskCacheDir.exists() --- diskCacheDir.mkdirs()=${diskCacheDir.mkdirs()}")
        if (diskCacheDir.usableSpace > MAX_DISK_CACHE_SIZE) {
            runCatching {
                // Each entry holds one value, and reads and writes always use index 0.
                diskLruCache = DiskLruCache.open(diskCacheDir, getAppVersion(), 1, MAX_DISK_CACHE_SIZE)
                Log.d(TAG, "mDiskLruCache created")
            }
        }
    }

    private fun getAppVersion(): Int {
        return VERSION
    }

    private fun getDiskCacheDir(uniqueName: String): File {
        val cachePath = System.getProperty("java.io.tmpdir")
        return File(cachePath + File.separator + uniqueName)
    }

    /**
     * Synchronized so that background writes started by putAsync on this instance run one at a
     * time.
     */
    @Synchronized
    private fun writeToDisk(key: String, value: String) {
        var outputStream: OutputStream? = null
        try {
            // Keys are hashed the same way here, in readFromDisk and in containsKey, so all three
            // address the same entry.
            val dslEditor = diskLruCache?.edit(hashKey(key))
            outputStream = dslEditor?.newOutputStream(0)
            outputStream?.write(value.toByteArray(Charsets.UTF_8))
            outputStream?.flush()
            // The edit is committed before the cache's journal is flushed.
            dslEditor?.commit()
            diskLruCache?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // A failure to close is ignored so that it does not replace an earlier exception.
            runCatching { outputStream?.close() }
        }
    }

    /**
     * Runs on the caller's thread and returns null when the cache is not open, the key is absent
     * or an IOException occurs.
     */
    fun readFromDisk(key: String): String? {
        val cache = diskLruCache ?: return null
        var inputStream: FileInputStream? = null
        var output: ByteArrayOutputStream? = null
        try {
            val dslSnapshot = cache.get(hashKey(key)) ?: return null
            inputStream = dslSnapshot.getInputStream(0) as FileInputStream
            output = ByteArrayOutputStream()
            // Copies in 1024-byte chunks; a 2500-byte entry reads 1024, then 1024, then 452, and
            // then -1 ends the loop.
            val buffer = ByteArray(1024)
            var len = 0
            while (inputStream.read(buffer).also { len = it } != -1) {
                output.write(buffer, 0, len)
            }
            return String(output.toByteArray(), Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            runCatching { inputStream?.close() }
            runCatching { output?.close() }
        }
        return null
    }

    fun prefetchUrl(url: String) {
        RequestTagInterceptor.prefetch(url)
    }

    @Throws(Exception::class)
    fun clearDiskCache() {
        val diskCacheDir = getDiskCacheDir(RESPONSES_DIR)
        if (diskLruCache != null) {
            DiskLruCache.delete(diskCacheDir)
        }
    }

    @Synchronized
    fun putAsync(key: String, value: String) {
        runOnBackgroundAction {
            writeToDisk(key, value)
        }
    }

    fun containsKey(key: String): Boolean {
        // A missing cache or any exception counts as absent.
        return runCatching { diskLruCache?.exists(hashKey(key)) ?: false }.getOrDefault(false)
    }

    /**
     * The callback runs on the background thread and receives null on a miss.
     */
    fun getAsync(key: String, callback: Callback2) {
        runOnBackgroundAction {
            val result = readFromDisk(key)
            callback.onResult(result)
        }
    }

    fun setCacheEnabled(enabled: Boolean) {
        RequestTagInterceptor.setEnabled(enabled)
    }

    fun setRequestFilter(adapter: (Request) -> Boolean) {
        RequestTagInterceptor.setFilter(adapter)
    }

    companion object {
        /**
         * The first access to instance runs init, including the disk checks.
         */
        private val lazyInstance by lazy { CacheManager() }

        @JvmStatic
        val instance: CacheManager
            get() = lazyInstance

        private const val MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024L // 50 MB
        private const val VERSION = 0

        const val TAG = "CacheManager"

        /** Subdirectory for response cache (app cache directory, java.io.tmpdir). */
        private const val RESPONSES_DIR = "responses"

        @JvmStatic
        fun hashKey(string: String): String {
            return string.md5()
        }
    }
}
