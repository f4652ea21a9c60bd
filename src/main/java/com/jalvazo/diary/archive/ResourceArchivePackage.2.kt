package com.jalvazo.diary.archive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.UUID
import net.lingala.zip4j.ZipFile

/**
 * The archive steps are ordered as follows. buildArchive writes a placeholder crypto.json first
 * and replaces it last, so the finished zip holds the final summary rather than the zero-size
 * placeholder.
 */
object ResourceArchivePackage {
    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val ENCRYPTED_MANIFEST_FILE_NAME = "manifest.enc"
    private const val STANDARD_ZIP_AES_MODE = "standard_zip_aes"
    private const val STRENGTHENED_CUSTOM_MODE = "strengthened_custom"

    private fun stageArchiveFromStream(
        context: Context,
        archiveName: String,
        stream: InputStream
    ): ArchiveSummary {
        val archiveFile = File(
            getArchiveDirectory(context),
            archiveFileName(archiveName.removeSuffix(ARCHIVE_EXTENSION))
        )
        return try {
            writeCacheFileAtomically(stream, archiveFile)
            readArchiveInfo(archiveFile)
        } catch (t: Throwable) {
            // Any failure while copying or parsing deletes the partly written cache file before
            // rethrowing, so a broken archive is not left in the archive directory.
            archiveFile.delete()
            throw t
        }
    }

    private fun sanitizeFileName(name: String): String {
        return name
            .removeSuffix(ARCHIVE_EXTENSION)
            .replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_")
            .trim('_')
    }

    private fun wrapWithProgress(stream: InputStream, progress: ProgressTracker?): InputStream {
        // Each call gets its own byte counter, and a null tracker returns the stream unwrapped.
        return if (progress == null) stream else CountingInputStream(stream, LongArray(1), progress)
    }

    // 按最长边等比缩小位图，不超过 maxSize 时原样返回
    private fun scaleDownBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val max = maxOf(width, height)
        if (max > maxSize && width > 0 && height > 0) {
            // Example: 4000x3000 with maxSize 360 gives scale 0.09 and a 360x270 result.
            // coerceAtLeast(1) keeps a very thin image from reaching width or height 0.
            val scale = maxSize.toFloat() / max
            return Bitmap.createScaledBitmap(
                bitmap,
                (width * scale).toInt().coerceAtLeast(1),
                (height * scale).toInt().coerceAtLeast(1),
                true
            )
        }
        return bitmap
    }

    private fun buildArchive(
        context: Context,
        archiveName: String,
        uris: List<Uri>,
        file: File,
        password: String,
        generateThumbnails: Boolean,
        progress: ProgressTracker? = null
    ): ArchiveManifest {
        val entries = mutableListOf<ArchiveEntry>()
        var coverFileName = ""
        val coverImages = mutableListOf<ByteArray>()

        val createdAt = System.currentTimeMillis()
        val zipFile = ZipFile(file, password.toCharArray())

        // 写入占位的 crypto.json
        val initialManifest = buildManifest(
            mode = STANDARD_ZIP_AES_MODE,
            summary = ArchiveSummary(
                name = archiveName,
                createdAt = createdAt,
                totalBytes = 0,
                payloadSize = 0,
                itemCount = 0,
                imageCount = 0,
                videoCount = 0,
                payloadOffset = 0,
                file = file,
                legacy = true
            )
        )
        zipFile.addStream(
            initialManifest.toString(1).byteInputStream(),
            newZipParameters(CRYPTO_FILE_NAME, false)
        )

        uris.forEachIndexed { index, uri ->
            val info = queryResourceInfo(context, uri)
            progress?.setCurrentName(info.name)
            val id = UUID.randomUUID().toString().replace("-", "")
            val type = classifyMimeType(info.mime, info.name)
            val cachePath = "content/${folderForType(type)}/${buildExportFileName(id, info.name)}"
            // Thumbnails are only attempted for images when generateThumbnails is set.
            val thumbPath = if (generateThumbnails && isImageMime(type)) "thumbnails/$id.jpg" else ""
            val thumbnail = if (thumbPath.isBlank()) null else createThumbnail(context, uri, type)
            // When createThumbnail returns null, the entry records an empty thumbnail path and no
            // thumbnail is stored.
            val usedThumbPath = if (thumbnail == null) "" else thumbPath
            // The hash is taken from the same bytes as they stream into the zip, so the resource
            // is read only once.
            val digest = MessageDigest.getInstance("SHA-256")
            val bytesReadRef = LongArray(1)
            context.contentResolver.openInputStream(uri)?.use { input ->
                val bufferedInput = if (input is BufferedInputStream) input else BufferedInputStream(input, DEFAULT_BUFFER_SIZE)
                val tracked = CountingInputStream(bufferedInput, bytesReadRef, progress)
                val digestInput = DigestInputStream(tracked, digest)
                digestInput.use {
                    zipFile.addStream(digestInput, newZipParameters(cachePath, true))
                }
            } ?: throw IllegalArgumentException("无法读取资源：${info.name}")
            if (usedThumbPath.isNotBlank() && thumbnail != null) {
                zipFile.addStream(
                    thumbnail.inputStream(),
                    newZipParameters(usedThumbPath, true)
                )
                // Only the first 9 thumbnails feed the cover, matching the 3x3 maximum grid.
                if (coverImages.size < 9) {
                    coverImages.add(thumbnail)
                }
            }
            progress?.addItem()
            entries.add(
                ArchiveEntry(
                    id,
                    index,
                    0,
                    info.name,
                    type,
                    cachePath,
                    if (info.size > 0) info.size else bytesReadRef[0],
                    info.mime,
                    toHex(digest.digest()),
                    usedThumbPath
                )
            )
        }

        // 生成封面拼图并加入 ZIP
        val coverBytes = concatBytes(coverImages)
        if (coverBytes != null) {
            zipFile.addStream(
                coverBytes.inputStream(),
                newZipParameters("cover.jpg", true)
            )
            coverFileName = "cover.jpg"
        }

        val explicitSizes = buildArchive(archiveName, createdAt, entries, file, true, coverFileName)

        // 写入清单
        val realManifest = buildManifest(archiveName, createdAt, entries, coverFileName)
        zipFile.addStream(
            realManifest.toString(1).byteInputStream(),
            newZipParameters(MANIFEST_FILE_NAME, true)
        )

        // 移除占位的 crypto.json
        zipFile.getFileHeader(CRYPTO_FILE_NAME)?.let { header ->
            zipFile.removeFile(header)
        }

        // 写入最终的 crypto.json
        val finalManifest = buildManifest(
            mode = STANDARD_ZIP_AES_MODE,
            summary = explicitSizes.summary
        )
        zipFile.addStream(
            finalManifest.toString(1).byteInputStream(),
            newZipParameters(CRYPTO_FILE_NAME, false)
        )
        return explicitSizes
    }

    private fun concatBytes(images: List<ByteArray>): ByteArray? {
        // Thumbnails that fail to decode are dropped. With no survivors, no cover is made.
        val valid = images.take(9).mapNotNull { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        if (valid.isEmpty()) return null
        val width = 360
        val height = 288
        val gap = 4
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawColor(Color.rgb(238, 240, 243))
        // 1 gives a single cell, 2 gives two columns in one row, 3–4 give a 2x2 grid, and 5–9 give
        // a 3x3 grid. Empty cells keep the background colour.
        val layout = when (valid.size) {
            1 -> Pair(1, 1)
            2 -> Pair(2, 1)
            in 3..4 -> Pair(2, 2)
            else -> Pair(3, 3)
        }
        val cols = layout.first
        val rows = layout.second
        // Example for 3x3: (360-8)/3 = 117 wide and (288-8)/3 = 93 high. The integer remainder is
        // left as a right and bottom margin.
        val cellWidth = (width - gap * (cols - 1)) / cols
        val cellHeight = (height - gap * (rows - 1)) / rows
        valid.take(cols * rows).forEachIndexed { index, source ->
            val column = index % cols
            val row = index / cols
            val left = column * (cellWidth + gap)
            val top = row * (cellHeight + gap)
            val target = android.graphics.Rect(left, top, left + cellWidth, top + cellHeight)
            drawCenterCrop(canvas, source, target, paint)
        }
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 82, stream)
            stream.toByteArray()
        }.also {
            // Bitmaps are recycled only after compress has produced the bytes.
            valid.forEach(Bitmap::recycle)
            bitmap.recycle()
        }
    }

    private fun exportToDocumentTree(
        context: Context,
        file: File,
        treeUri: Uri,
        fileName: String,
        progress: ProgressTracker? = null
    ): ArchiveSummary {
        val document = DocumentFile.fromTreeUri(context, treeUri)
            ?: throw IllegalStateException("无法访问归档存放文件夹")
        // The name is made unique against the names already in the folder.
        val finalName = uniqueArchiveFileName(fileName, document.listFiles().mapNotNull { it.name }.toSet())
        document.findFile(finalName)?.delete()
        val target = document.createFile("application/zip", finalName)
            ?: throw IllegalStateException("无法写入归档存放文件夹")
        // Mode "w" writes the target from the start.
        context.contentResolver.openOutputStream(target.uri, "w")?.use { output ->
            file.inputStream().use { input ->
                if (progress == null) {
                    input.copyTo(output)
                } else {
                    copyWithProgress(input, output, progress)
                }
            }
        } ?: throw IllegalStateException("无法写入归档存放文件夹")
        val cached = cacheArchiveFile(context, target)
        return readArchiveInfo(cached).copy(
            treeUri = target.uri.toString(),
            displayName = target.name ?: target.uri.toString()
        )
    }
}
