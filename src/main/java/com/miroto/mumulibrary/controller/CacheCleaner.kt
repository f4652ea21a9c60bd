/*
 * Deletes and measures app cache directories and turns byte totals into short strings. clearCache
 * and getCacheSize always cover the internal cache directory, and cover the external one only
 * while external storage is mounted. computeSize sums file lengths recursively, and formatSize
 * scales the sum to KB, MB, GB or TB with two decimals.
 */
package com.miroto.mumulibrary.controller

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object CacheCleaner {

    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * Deletion depends only on external storage being mounted, wherever dir actually lives.
     */
    fun clearDirectory(dir: File) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(dir)
        }
    }

    fun formatDirectorySize(dir: File): String {
        return try {
            val size = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                computeSize(dir)
            } else 0L
            formatSize(size.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0K"
        }
    }

    fun getCacheSize(context: Context): String {
        return try {
            var size = computeSize(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                size += computeSize(context.externalCacheDir)
            }
            formatSize(size.toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0K"
        }
    }

    /**
     * Children are deleted depth-first because a non-empty directory cannot be deleted. The first
     * failing child, or a null listing, returns false and leaves the remaining entries in place.
     */
    private fun deleteRecursively(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            dir.list()?.forEach { child ->
                if (!deleteRecursively(File(dir, child))) return false
            } ?: return false
        }
        // A plain file or an emptied directory yields File.delete's result, and a null dir yields
        // false.
        return dir?.delete() ?: false
    }

    /** Total size in bytes of all files below [dir]; errors while listing are logged and the partial sum is returned. */
    @Throws(Exception::class)
    fun computeSize(dir: File?): Long {
        if (dir == null) return 0
        var size = 0L
        try {
            // A null listing, from a non-directory or an I/O error, contributes 0 bytes.
            val files = dir.listFiles() ?: return 0
            for (file in files) {
                size += if (file.isDirectory) computeSize(file) else file.length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    private fun formatSize(sizeBytes: Double): String {
        val sizeKB = sizeBytes / 1024
        // Anything under 1024 bytes becomes "0K"; for example, 500 bytes gives 0.488 KB.
        if (sizeKB < 1) return "0K"
        val sizeMB = sizeKB / 1024
        if (sizeMB < 1) {
            // Going through toString keeps the double's decimal form for rounding; for example,
            // 1536 bytes gives 1.5 KB, which prints as "1.50KB".
            return "${BigDecimal(sizeKB.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}KB"
        }
        val sizeGB = sizeMB / 1024
        if (sizeGB < 1) {
            return "${BigDecimal(sizeMB.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}MB"
        }
        val sizeTB = sizeGB / 1024
        return if (sizeTB < 1) {
            "${BigDecimal(sizeGB.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()}GB"
        } else {
            "${BigDecimal(sizeTB).setScale(2, RoundingMode.HALF_UP).toPlainString()}TB"
        }
    }
}
