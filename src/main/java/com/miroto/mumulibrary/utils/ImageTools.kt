/*
 * Provides image helpers that all work under the app-specific external files directory. The folder
 * argument is appended straight onto that directory's absolute path. Callers can load every
 * decodable bitmap in a folder, list a folder's entries, decode a downsampled bitmap from a path,
 * or save a bitmap as PNG and get its path back. When the files directory is unavailable, the
 * loaders return empty lists and the saver returns null.
 */
package com.miroto.mumulibrary.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.pow

object ImageTools {
    fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Each file is decoded at full size, and files that BitmapFactory cannot decode give null and
     * are skipped. A missing folder makes listFiles return null, which gives an empty list.
     */
    fun loadBitmapsFromFolder(folder: String): List<Bitmap> {
        val externalFilesDir: File = ActivityStackManager.getApplication().getExternalFilesDir(null) ?: return ArrayList()
        // Plain concatenation means folder needs a leading separator: "/pics" gives
        // ".../files/pics", whereas "pics" gives ".../filespics".
        val directory = externalFilesDir.absolutePath + folder
        val folder = File(directory)
        val files = folder.listFiles()
        val bitmaps: MutableList<Bitmap> = ArrayList()
        if (files != null) {
            for (file in files) {
                val bitmap = BitmapFactory.decodeFile(file.path)
                if (bitmap != null) {
                    bitmaps.add(bitmap)
                }
            }
        }
        return bitmaps
    }

    /**
     * Every entry is returned, subdirectories included, with no filtering by image type.
     */
    fun listImagePaths(folder: String): List<String> {
        val externalFilesDir: File =
            ActivityStackManager.getApplication().getExternalFilesDir(null) ?: return ArrayList()
        val directory = externalFilesDir.absolutePath + folder
        val folder = File(directory)
        val files = folder.listFiles()
        val imagePaths: MutableList<String> = java.util.ArrayList()
        if (files != null) {
            for (file in files) {
                imagePaths.add(file.path)
            }
        }
        return imagePaths
    }

    fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        try {
            var inputStream = BufferedInputStream(
                FileInputStream(File(path))
            )
            val options = BitmapFactory.Options()
            // The first pass only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()
            var scale = 0
            // This finds the smallest power-of-two shift that fits both bounds. Example: 4000x3000
            // with 1000x1000 needs scale 2 (1000x750), which gives an inSampleSize of 4.
            while (options.outWidth shr scale > reqWidth || options.outHeight shr scale > reqHeight) {
                scale++
            }
            // The stream is reopened because the bounds pass already consumed and closed the first
            // one.
            inputStream = BufferedInputStream(
                FileInputStream(File(path))
            )
            options.inSampleSize = 2.0.pow(scale.toDouble()).toInt()
            options.inJustDecodeBounds = false
            // use closes the second stream, and any failure such as a missing file ends in the
            // catch and returns null.
            return inputStream.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the saved file's absolute path, or null when storage is not mounted, the files
     * directory is unavailable, bitmap is null or writing fails. The folder is created before the
     * null bitmap check.
     */
    fun saveBitmapToFolder(bitmap: Bitmap?, folder: String, name: String): String? {
        if (isExternalStorageMounted()) {
//            保存的根目录
            val externalFilesDir: File =
                ActivityStackManager.getApplication().getExternalFilesDir(null) ?: return null
//            拼接新的子目录
            val directory = externalFilesDir.absolutePath + folder
//            封装为File
            val folder = File(directory)
//            不存在则创建
            if (!folder.exists()) {
                folder.mkdirs()
            }

//            封装编辑后的图片保存的目录文件
            val finalModifiedImageFile = File(folder, name)
            if (null == bitmap) {
                return null
            }
            var fos: FileOutputStream? = null
            var path: String? = null
            try {
                fos = FileOutputStream(finalModifiedImageFile)
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
                path = finalModifiedImageFile.absolutePath
            } catch (e: Throwable) {
                e.printStackTrace()
                try {
                    fos?.close()
                } catch (ignored: Exception) {
                }
                finalModifiedImageFile.delete()
            }
            return path
        }
        return null
    }
}
