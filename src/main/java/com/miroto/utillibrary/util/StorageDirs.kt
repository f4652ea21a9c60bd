package com.miroto.utillibrary.util

import android.content.Context
import java.io.File

/** The app's own folders: under its external files dir when there is one, else its files dir. */
object StorageDirs {
    @JvmStatic
    fun dirFile(context: Context, subPath: String): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, subPath.trimStart('/')).apply { mkdirs() }

    @JvmStatic
    fun dirPath(context: Context, subPath: String): String = dirFile(context, subPath).absolutePath

    /** A folder in the app's private cache, for files that may be cleared. */
    @JvmStatic
    fun getInternalDiskCacheDir(context: Context, subPath: String): File =
        File(context.cacheDir, subPath.trimStart('/')).apply { mkdirs() }
}
