/*
 * Copies images picked through a Uri into an app images folder and prepares camera output files
 * shared through FileProvider. The file extension comes from the MIME type, the provider's display
 * name or the Uri path. Both save functions name the copy from the prefix and the current time in
 * milliseconds, copy the stream, and discard copies that are empty or that fail. resolveFileUri
 * passes file Uris through and turns any other Uri into a file Uri for such a copy.
 */
package com.miroto.utillibrary.util

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

object ImagePickResultUtils {

    /**
     * Pairs the camera target file with the FileProvider Uri created for it.
     */
    data class CameraImageResult(
        val file: File,
        val uri: Uri
    )

    /**
     * The extension is checked in order: GIF, then WebP, each by MIME type, display name or path,
     * otherwise getFileExtension. Returns null when no stream opens, nothing is copied or the copy
     * throws.
     */
    fun saveImageFile(context: Context, uri: Uri, prefix: String): File? {
        val dir = StorageDirs.dirFile(context, "images")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val ext = if (isGifUri(context, uri) || isGifPath(uri.path)) {
            "gif"
        } else if (isWebpUri(context, uri) || isWebpPath(uri.path)) {
            "webp"
        } else {
            getFileExtension(context, uri)
        }
        val dstFile = File(dir, "${prefix}_${System.currentTimeMillis()}.$ext")
        return runCatching {
            // Because runCatching is inline, this return leaves saveImageFile at once with null,
            // before any output file has been opened.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            inputStream.use { input ->
                dstFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // A zero-byte copy is removed, so callers never receive an empty file.
            if (dstFile.length() <= 0L) {
                dstFile.delete()
                return null
            }
            dstFile
        }.getOrElse {
            dstFile.delete()
            null
        }
    }

    /**
     * Follows the same steps as saveImageFile, but the folder comes from StorageDirs.dirPath with
     * "/images".
     */
    fun saveImageToCache(context: Context, uri: Uri, prefix: String): File? {
        val dir = File(StorageDirs.dirPath(context, "/images"))
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val ext = if (isGifUri(context, uri) || isGifPath(uri.path)) {
            "gif"
        } else if (isWebpUri(context, uri) || isWebpPath(uri.path)) {
            "webp"
        } else {
            getFileExtension(context, uri)
        }
        val dstFile = File(dir, "${prefix}_${System.currentTimeMillis()}.$ext")
        return runCatching {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            inputStream.use { input ->
                dstFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            if (dstFile.length() <= 0L) {
                dstFile.delete()
                return null
            }
            dstFile
        }.getOrElse {
            dstFile.delete()
            null
        }
    }

    /**
     * Only reserves a path ending in .jpg; the file itself is not created here.
     */
    fun createCameraOutput(context: Context, prefix: String): CameraImageResult {
        val dir = File(StorageDirs.dirPath(context, "/images"))
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        // The authority must match a FileProvider declared for the package, and the images folder
        // must be in its configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileProvider",
            file
        )
        return CameraImageResult(file, uri)
    }

    fun resolveFileUri(context: Context, uri: Uri, prefix: String): Uri? {
        // A null scheme compares as false and falls through to copying.
        if (uri.scheme.equals("file", ignoreCase = true)) {
            return uri
        }
        val file = saveImageFile(context, uri, prefix)
        return file?.let { Uri.fromFile(it) }
    }

    fun isGifUri(context: Context, uri: Uri): Boolean {
        val mime = context.contentResolver.getType(uri)
        if (mime.equals("image/gif", ignoreCase = true)) {
            return true
        }
        // Falls back to the display name when the provider reports no GIF MIME type.
        return getDisplayName(context, uri)?.lowercase(Locale.US)?.endsWith(".gif") == true
    }

    fun isGifPath(path: String?): Boolean {
        // Text after '?' is dropped first, so "a.GIF?x=1" counts as a GIF.
        val clean = path?.substringBefore('?') ?: return false
        return clean.lowercase(Locale.US).endsWith(".gif")
    }

    fun isWebpUri(context: Context, uri: Uri): Boolean {
        val mime = context.contentResolver.getType(uri)
        if (mime.equals("image/webp", ignoreCase = true)) {
            return true
        }
        return getDisplayName(context, uri)?.lowercase(Locale.US)?.endsWith(".webp") == true
    }

    fun isWebpPath(path: String?): Boolean {
        val clean = path?.substringBefore('?') ?: return false
        return clean.lowercase(Locale.US).endsWith(".webp")
    }

    private fun getFileExtension(context: Context, uri: Uri): String {
        val displayName = getDisplayName(context, uri)
        // Takes the text after the last dot, so "photo.PNG" gives "png". A name with no dot gives
        // a blank string, which falls through to the MIME lookup and then to "jpg".
        val ext = displayName?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() }
        if (ext != null) {
            return ext.lowercase(Locale.US)
        }
        val mime = context.contentResolver.getType(uri)
        val guessed = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        return guessed?.lowercase(Locale.US) ?: "jpg"
    }

    private fun getDisplayName(context: Context, uri: Uri): String? {
        // Any failure of the query, such as a missing column or a denied permission, yields null.
        return runCatching {
            context.contentResolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME), null, null, null)
                ?.use {
                    if (it.moveToFirst()) {
                        val index = it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                        it.getString(index)
                    } else {
                        null
                    }
                }
        }.getOrNull()
    }

}
