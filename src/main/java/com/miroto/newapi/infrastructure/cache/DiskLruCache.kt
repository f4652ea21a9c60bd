/*
 * Forwards edits, reads and flushes to the library cache, and adds an existence check and deletion
 * of a cache folder.
 */
package com.miroto.newapi.infrastructure.cache

import java.io.File
import com.jakewharton.disklrucache.DiskLruCache as JakeDiskLruCache

/**
 * The response cache's store: JakeWharton's DiskLruCache, plus a key lookup and a delete by folder.
 */
class DiskLruCache private constructor(private val cache: JakeDiskLruCache) {
    fun edit(key: String): JakeDiskLruCache.Editor? = cache.edit(key)

    fun get(key: String): JakeDiskLruCache.Snapshot? = cache.get(key)

    fun flush() = cache.flush()

    /**
     * A snapshot holds open files, so use closes it at once, and a missing key gives null and so
     * false.
     */
    fun exists(key: String): Boolean = cache.get(key)?.use { true } ?: false

    companion object {
        @JvmStatic
        fun open(directory: File, appVersion: Int, valueCount: Int, maxSize: Long): DiskLruCache =
            DiskLruCache(JakeDiskLruCache.open(directory, appVersion, valueCount, maxSize))

        @JvmStatic
        fun delete(directory: File) {
            directory.deleteRecursively()
        }
    }
}
