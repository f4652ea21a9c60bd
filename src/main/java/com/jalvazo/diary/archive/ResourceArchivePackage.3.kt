package com.jalvazo.diary.archive

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

object ResourceArchivePackage {

    data class ArchiveEntry(
        val id: String,
        val orderIndex: Int,
        val pinIndex: Int,
        val name: String,
        val type: String,
        val path: String,
        val size: Long,
        val mime: String,
        val sha256: String,
        val thumbnailPath: String = ""
    )

    data class ResourceArchiveSummary(
        val name: String,
        val createdAt: Long,
        val itemCount: Int,
        val imageCount: Int,
        val videoCount: Int,
        val textCount: Int,
        val documentCount: Int,
        val totalSize: Long,
        val file: File,
        val encrypted: Boolean,
        val sourceUri: String = "",
        val displayName: String = file.name,
        val coverPath: String = ""
    )

    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val CRYPTO_FILE_NAME = "crypto.json"
    private const val standardZipAesMode = "standard_zip_aes"

    /**
     * The match ignores case, so a name ending in ".QRA.ZIP" also counts as an archive.
     */
    private fun isArchiveFile(file: File): Boolean =
        file.isFile && file.name.endsWith(ARCHIVE_EXTENSION, ignoreCase = true)

    private fun readArchiveSummary(
        json: JSONObject,
        file: File,
        encrypted: Boolean
    ): ResourceArchiveSummary = ResourceArchiveSummary(
        name = json.optString("name", file.nameWithoutExtension),
        createdAt = json.optLong("createdAt", file.lastModified()),
        itemCount = json.optInt("itemCount"),
        imageCount = json.optInt("imageCount"),
        videoCount = json.optInt("videoCount"),
        textCount = json.optInt("textCount"),
        documentCount = json.optInt("documentCount"),
        totalSize = json.optLong("totalSize"),
        file = file,
        encrypted = encrypted,
        coverPath = json.optString("coverPath")
    )

    private fun summaryToJson(summary: ResourceArchiveSummary): JSONObject =
        JSONObject()
            .put("name", summary.name)
            .put("createdAt", summary.createdAt)
            .put("itemCount", summary.itemCount)
            .put("imageCount", summary.imageCount)
            .put("videoCount", summary.videoCount)
            .put("textCount", summary.textCount)
            .put("documentCount", summary.documentCount)
            .put("totalSize", summary.totalSize)
            .put("coverPath", summary.coverPath)

    private fun buildSummaryHeader(format: String, summary: ResourceArchiveSummary): JSONObject =
        JSONObject()
            .put("version", 1)
            .put("format", format)
            .put("summary", summaryToJson(summary))

    private fun exportArchive(
        context: Context,
        summary: ResourceArchiveSummary,
        progress: ProgressTracker? = null
    ) {
        // A summary with no source URI is skipped without writing anything.
        val sourceUri = summary.sourceUri.takeIf { it.isNotBlank() } ?: return
        val output = context.contentResolver.openOutputStream(Uri.parse(sourceUri), "w")
            ?: throw IllegalStateException("无法写回归档文件")
        output.use { stream ->
            summary.file.inputStream().use { input ->
                if (progress == null) input.copyTo(stream) else copyWithProgress(input, stream, progress)
            }
        }
    }

    private fun writeArchive(
        context: Context,
        name: String,
        uris: List<Uri>,
        file: File,
        includeThumbnails: Boolean,
        progress: ProgressTracker? = null
    ): ArchiveManifest {
        val entries = mutableListOf<ArchiveEntry>()
        val coverThumbnails = mutableListOf<ByteArray>()
        val createdAt = System.currentTimeMillis()

        val coverPath = ZipOutputStream(file.outputStream().buffered()).use { zip ->
            uris.forEachIndexed { index, uri ->
                val resource = queryResourceInfo(context, uri)
                progress?.setCurrentName(resource.name)
                // A 32-character hex id names both the content and thumbnail entries, so two
                // resources with the same display name still get distinct zip paths.
                val entryId = UUID.randomUUID().toString().replace("-", "")
                val type = classifyMimeType(resource.mime, resource.name)
                val contentPath = "content/${folderForType(type)}/${buildExportFileName(entryId, resource.name)}"
                val thumbPath = if (includeThumbnails && isImageMime(type)) "thumbnails/$entryId.jpg" else ""
                val thumbBytes = if (thumbPath.isNotBlank()) createThumbnail(context, uri, type) else null
                // The thumbnail path is kept only when thumbnail bytes were produced, so the
                // manifest never names a thumbnail entry that is not in the zip.
                val finalThumbPath = if (thumbBytes != null) thumbPath else ""

                zip.putNextEntry(ZipEntry(contentPath))
                val digest = MessageDigest.getInstance("SHA-256")
                var copied = 0L
                context.contentResolver.openInputStream(uri)?.buffered()?.use { rawInput ->
                    DigestInputStream(rawInput, digest).use { input ->
                        val buffer = ByteArray(8 * 1024)
                        var count: Int
                        // Reading stops when read returns -1 at end of stream.
                        while (input.read(buffer).also { count = it } > 0) {
                            zip.write(buffer, 0, count)
                            copied += count
                            progress?.addBytes(count.toLong())
                        }
                    }
                } ?: throw IllegalArgumentException("无法读取资源：${resource.name}")
                // The digest is read only after DigestInputStream has consumed the whole resource,
                // so it covers exactly the bytes written to this entry.
                val sha = digest.digest().toHex()
                zip.closeEntry()

                if (thumbBytes != null && finalThumbPath.isNotBlank()) {
                    zip.putNextEntry(ZipEntry(finalThumbPath))
                    zip.write(thumbBytes)
                    zip.closeEntry()
                    // Only the first nine thumbnails are kept for the cover
                    if (coverThumbnails.size < 9) coverThumbnails.add(thumbBytes)
                }
                progress?.addItem()

                entries += ArchiveEntry(
                    id = entryId,
                    orderIndex = index,
                    pinIndex = 0,
                    name = resource.name,
                    type = type,
                    path = contentPath,
                    size = if (resource.size > 0) resource.size else copied,
                    mime = resource.mime,
                    sha256 = sha,
                    thumbnailPath = finalThumbPath
                )
            }

            // The cover is written after all content entries because it is built from thumbnails
            // collected during the loop.
            val cover = writeCoverEntry(zip, coverThumbnails)

            // The manifest goes last because it needs every entry's hash and size and the cover
            // path.
            zip.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
            // The manifest is UTF-8 JSON indented by one space per level.
            zip.write(buildManifest(name, createdAt, entries, cover).toString(1).toByteArray(Charsets.UTF_8))
            zip.closeEntry()
            cover
        }

        return buildArchive(name, createdAt, entries, file, encrypted = false, coverPath = coverPath)
    }

    private fun buildArchive(
        name: String,
        createdAt: Long,
        entries: List<ArchiveEntry>,
        file: File,
        encrypted: Boolean,
        coverPath: String = ""
    ): ArchiveManifest = ArchiveManifest(
        summary = ResourceArchiveSummary(
            name = name,
            createdAt = createdAt,
            itemCount = entries.size,
            imageCount = entries.count { it.type == "image" },
            videoCount = entries.count { it.type == "video" },
            textCount = entries.count { it.type == "text" },
            documentCount = entries.count { it.type == "document" },
            totalSize = entries.sumOf { it.size },
            file = file,
            encrypted = encrypted,
            coverPath = coverPath
        ),
        entries = entries
    )

    private fun parseArchive(json: JSONObject, file: File, encrypted: Boolean): ArchiveManifest {
        // Only versions above 1 are rejected; a missing version reads as 0 and is accepted.
        if (json.optInt("version") > 1) throw IllegalArgumentException("归档包版本过高，请升级应用后再打开")
        // A manifest without an items array opens as an archive with no entries.
        val items = json.optJSONArray("items") ?: JSONArray()
        val entries = buildList {
            for (index in 0 until items.length()) {
                val item = items.getJSONObject(index)
                add(
                    ArchiveEntry(
                        id = item.optString("id"),
                        orderIndex = item.optInt("orderIndex", index),
                        pinIndex = item.optInt("pinIndex", 0),
                        name = item.optString("name"),
                        type = item.optString("type"),
                        path = item.optString("path"),
                        size = item.optLong("size"),
                        mime = item.optString("mime"),
                        sha256 = item.optString("sha256"),
                        thumbnailPath = item.optString("thumbnailPath")
                    )
                )
            }
        }
        return buildArchive(
            name = json.optString("name", file.nameWithoutExtension),
            createdAt = json.optLong("createdAt", file.lastModified()),
            entries = entries,
            file = file,
            encrypted = encrypted,
            coverPath = json.optString("coverPath")
        )
    }

    private fun createDocumentFile(parent: DocumentFile, entry: ArchiveEntry): DocumentFile? {
        val name = sanitizeFileName(entry.name)
        // An existing file with the same sanitized name is deleted first, so the new file replaces
        // it instead of sitting beside it.
        parent.findFile(name)?.delete()
        // A blank MIME type falls back to a generic binary type.
        return parent.createFile(entry.mime.ifBlank { "application/octet-stream" }, name)
    }

}
