package com.jalvazo.diary.backup

import android.content.Context
import android.net.Uri
import com.jalvazo.time.controller.BackupController
import com.miroto.utillibrary.util.StorageDirs
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.json.JSONObject

object OfflineBackupPackage {
    /** ZIP 文件的默认扩展名。 */
    const val ZIP_EXTENSION = ".zip"

    /** ZIP 文件的 MIME 类型。 */
    const val ZIP_MIME_TYPE = "application/zip"

    /** 备份包中 manifest 文件的名称。 */
    private const val MANIFEST_FILE_NAME = "manifest.json"

    /** 备份包中数据文件的名称。 */
    private const val DATA_FILE_NAME = "data.json"

    /** 备份包中资源文件夹的名称。 */
    private const val ASSETS_DIR_NAME = "assets"

    /** 备份中资源引用的 URI 前缀。 */
    private const val ASSET_URI_PREFIX = "thbackup://asset/"

    /** 备份格式版本号。 */
    private const val FORMAT_VERSION = 1

    /** 创建备份的结果，包含输出文件和资源数量。 */
    data class CreateResult(
        val file: File,
        val assetCount: Int
    )

    /** 图片存储位置的枚举。 */
    private enum class ImageLocation {
        /** 外部图片目录。 */
        EXTERNAL_IMAGES,
        /** 内部图片缓存目录。 */
        INTERNAL_IMAGES;

        /**
         * Used only on restore to pick the destination folder; collectResourceFiles builds the
         * same two paths itself when scanning.
         */
        fun directory(context: Context): File = when (this) {
            EXTERNAL_IMAGES -> File(StorageDirs.dirPath(context, "images"))
            INTERNAL_IMAGES -> StorageDirs.getInternalDiskCacheDir(context, "images")
        }
    }

    /** 资源文件及其目标目录类型。 */
    private data class ResourceFile(
        val file: File,
        val target: ImageLocation
    )

    /** 备份包中登记的资源条目。 */
    private data class ResourceEntry(
        val id: String,
        val source: File,
        val target: ImageLocation,
        val fileUri: Boolean,
        val assetPath: String
    )

    /** 创建备份包，将数据和资源打包成 ZIP 文件。 */
    fun createBackup(context: Context, sourceJson: File, outputFile: File): CreateResult {
        // 把原始备份 JSON 读入内存便于复用与修改
        val dataJson = JSONObject(sourceJson.readText())

        // 收集图片目录中的资源文件并准备引用表
        val resourceFiles = collectResourceFiles(context)
        val assetEntries = LinkedHashMap<String, ResourceEntry>()

        // 递归替换 JSON 中出现的本地路径为内部资源引用
        rewriteAssetReferences(dataJson, resourceFiles, assetEntries)

        /**
         * data.json is staged beside the output archive so its hash can be computed before
         * zipping; it is deleted once the archive stream is closed.
         */
        val dataFile = File(outputFile.parentFile, DATA_FILE_NAME)
        outputFile.parentFile?.mkdirs()
        dataFile.writeText(dataJson.toString(1))

        /**
         * The fileUri flag records which form the reference had, so restore can rebuild the same
         * form.
         */
        val filesJsonArray = JSONArray()
        // 为每个资源记录元信息（路径、hash、目标目录等）
        assetEntries.values.forEach { entry ->
            filesJsonArray.put(
                JSONObject()
                    .put("id", entry.id)
                    .put("path", entry.assetPath)
                    .put("name", entry.source.name)
                    .put("sha256", computeSha256(entry.source))
                    .put("target", entry.target.name)
                    .put("fileUri", entry.fileUri)
            )
        }

        // 构建 manifest，记录版本、数据库名以及文件清单
        val manifestJson = JSONObject()
            .put("version", FORMAT_VERSION)
            .put("database", "my_time_db")
            .put("data", DATA_FILE_NAME)
            .put("dataSha256", computeSha256(dataFile))
            .put("files", filesJsonArray)

        outputFile.parentFile?.let { parent ->
            if (!parent.exists()) {
                parent.mkdirs()
            }
        }

        if (outputFile.exists()) {
            outputFile.delete()
        }

        /**
         * Entry order is manifest, data, then each asset under assets/. Restore does not depend on
         * this order because it extracts everything before reading.
         */
        ZipOutputStream(BufferedOutputStream(FileOutputStream(outputFile))).use { zipOut ->
            zipOut.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
            zipOut.write(manifestJson.toString(1).toByteArray(Charsets.UTF_8))
            zipOut.closeEntry()

            zipOut.putNextEntry(ZipEntry(DATA_FILE_NAME))
            dataFile.inputStream().use { input ->
                input.copyTo(zipOut)
            }
            zipOut.closeEntry()

            assetEntries.values.forEach { entry ->
                zipOut.putNextEntry(ZipEntry(entry.assetPath))
                entry.source.inputStream().use { input ->
                    input.copyTo(zipOut)
                }
                zipOut.closeEntry()
            }
        }

        dataFile.delete()

        /**
         * assetCount is the number of map entries, so one file referenced in both forms counts
         * twice.
         */
        return CreateResult(outputFile, assetEntries.size)
    }

    /** 从备份包中还原数据和资源文件。 */
    fun restoreBackup(context: Context, input: InputStream): File {
        // Clearing the fixed directory first stops leftovers from an earlier restore from passing
        // the existence checks below.
        val tempDir = File(context.cacheDir, "offline_backup_restore").apply {
            deleteRecursively()
            mkdirs()
        }

        // 将备份中的所有条目展开到临时目录，同时阻止路径越界
        extractZip(input, tempDir)

        val manifestFile = File(tempDir, MANIFEST_FILE_NAME)
        val dataFile = File(tempDir, DATA_FILE_NAME)

        if (!manifestFile.exists() || !dataFile.exists()) {
            throw IllegalArgumentException("备份包不完整")
        }

        val manifest = JSONObject(manifestFile.readText())
        // optInt yields 0 when the field is missing, so only manifests declaring a newer version
        // are rejected.
        if (manifest.optInt("version") > FORMAT_VERSION) {
            throw IllegalArgumentException("备份包版本过高，请升级应用后再恢复")
        }

        // optString returns an empty string for a missing field, which never matches a
        // 64-character digest, so a manifest without dataSha256 fails here.
        val dataHash = manifest.optString("dataSha256")
        if (dataHash != computeSha256(dataFile)) {
            throw IllegalArgumentException("备份数据校验失败")
        }

        val dataJson = JSONObject(dataFile.readText())
        // This checks data.json itself; the manifest's database field is never read back.
        if (dataJson.optJSONObject("my_time_db") == null) {
            throw IllegalArgumentException("备份数据格式不正确")
        }

        // A manifest without a files array restores the data with no assets.
        val filesArray = manifest.optJSONArray("files") ?: JSONArray()

        val replacements = LinkedHashMap<String, String>()

        for (index in 0 until filesArray.length()) {
            val fileObj = filesArray.getJSONObject(index)
            val assetPath = fileObj.getString("path")
            val assetFile = File(tempDir, assetPath)
            if (!assetFile.exists()) {
                throw IllegalArgumentException("备份资源缺失：${fileObj.optString("name")}")
            }

            val expectedHash = fileObj.getString("sha256")
            if (expectedHash != computeSha256(assetFile)) {
                throw IllegalArgumentException("备份资源校验失败：${fileObj.optString("name")}")
            }

            // The target defaults to EXTERNAL_IMAGES, and valueOf throws IllegalArgumentException
            // for any unknown name.
            val targetType = fileObj.optString("target", ImageLocation.EXTERNAL_IMAGES.name)
            val location = ImageLocation.valueOf(targetType)
            val targetDir = location.directory(context)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            val displayName = fileObj.optString("name")
            // The name is based on the extracted asset name, which already carries the
            // 12-character id prefix. For example, "a1b2c3d4e5f6_photo.JPG" becomes
            // "a1b2c3d4e5f6_photo_<millis>.jpg".
            val targetFileName = makeUniqueFileName(assetFile.name, assetFile.extension)
            val targetFile = File(targetDir, targetFileName)
            assetFile.inputStream().use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            val useFileUri = fileObj.optBoolean("fileUri")
            // This rebuilds the same form, URI or bare path, that was replaced when the backup was
            // created.
            val restoredPath = if (useFileUri) {
                "file://${targetFile.absolutePath}"
            } else {
                targetFile.absolutePath
            }

            // The key is the full placeholder string, because applyReplacements does substring
            // replacement inside every string value.
            replacements[ASSET_URI_PREFIX + fileObj.getString("id")] = restoredPath
        }

        // 将 data.json 中的占位符替换回实际路径
        applyReplacements(dataJson, replacements)

        // The directory and file name come from BackupController, and writeText overwrites any
        // existing file with that name.
        val backupDir = File(BackupController.getAppBackupDir(context)).apply {
            if (!exists()) {
                mkdirs()
            }
        }

        val backupName = BackupController.backupFileName
        val backupFile = File(backupDir, backupName)
        backupFile.writeText(dataJson.toString(1))

        // The temporary directory is removed only when the restore reaches this point.
        tempDir.deleteRecursively()

        return backupFile
    }

    /** 根据文件路径判断资源的目标类型。 */
    private fun resolveTarget(file: File, resourceFiles: List<ResourceFile>): ImageLocation {
        // Files outside both scanned directories default to EXTERNAL_IMAGES, so on restore they
        // land in the external images folder.
        return resourceFiles.firstOrNull { it.file.absolutePath == file.absolutePath }?.target
            ?: ImageLocation.EXTERNAL_IMAGES
    }

    /** 收集图片目录中所有需要备份的资源文件。 */
    private fun collectResourceFiles(context: Context): List<ResourceFile> {
        // These are the same two directories that ImageLocation.directory returns for restore.
        val directories = listOf(
            StorageDirs.dirPath(context, "images") to ImageLocation.EXTERNAL_IMAGES,
            StorageDirs.getInternalDiskCacheDir(context, "images").absolutePath to ImageLocation.INTERNAL_IMAGES
        )

        val files = mutableListOf<ResourceFile>()
        // A missing directory contributes nothing, because the isFile filter drops the nonexistent
        // root.
        directories.forEach { (path, target) ->
            File(path).walkTopDown()
                .filter { it.isFile }
                .map { ResourceFile(it, target) }
                .toList()
                .also { files.addAll(it) }
        }

        // distinctBy keeps the first occurrence, so if both directories hold the same path,
        // EXTERNAL_IMAGES wins.
        return files.distinctBy { it.file.absolutePath }
    }

    /** 递归遍历 JSON 对象或数组，替换字符串中的路径占位符。 */
    private fun applyReplacements(jsonNode: Any?, replacements: Map<String, String>) {
        when (jsonNode) {
            is JSONObject -> {
                // The keys are copied into a list before iterating, because put is called on the
                // same object inside the loop.
                jsonNode.keys().asSequence().toList().forEach { key ->
                    val value = jsonNode.opt(key)
                    when (value) {
                        is String -> {
                            var replaced: String = value
                            // Every placeholder is tried against every string, so a value holding
                            // several references has all of them replaced.
                            replacements.forEach { (placeholder, actual) ->
                                replaced = replaced.replace(placeholder, actual)
                            }
                            jsonNode.put(key, replaced)
                        }
                        else -> applyReplacements(value, replacements)
                    }
                }
            }
            is JSONArray -> {
                for (index in 0 until jsonNode.length()) {
                    val value = jsonNode.opt(index)
                    when (value) {
                        is String -> {
                            var replaced: String = value
                            replacements.forEach { (placeholder, actual) ->
                                replaced = replaced.replace(placeholder, actual)
                            }
                            jsonNode.put(index, replaced)
                        }
                        else -> applyReplacements(value, replacements)
                    }
                }
            }
        }
    }

    /** 递归遍历 JSON，将本地路径引用替换为内部资源 URI。 */
    private fun rewriteAssetReferences(
        jsonNode: Any?,
        resourceFiles: List<ResourceFile>,
        assetEntries: MutableMap<String, ResourceEntry>
    ): Any? {
        // Objects and arrays are changed in place and returned, so the parent's put just stores
        // the same node back; strings come back rewritten.
        return when (jsonNode) {
            is JSONObject -> {
                jsonNode.keys().asSequence().toList().forEach { key ->
                    jsonNode.put(key, rewriteAssetReferences(jsonNode.opt(key), resourceFiles, assetEntries))
                }
                jsonNode
            }
            is JSONArray -> {
                for (index in 0 until jsonNode.length()) {
                    jsonNode.put(index, rewriteAssetReferences(jsonNode.opt(index), resourceFiles, assetEntries))
                }
                jsonNode
            }
            is String -> rewriteReference(jsonNode, resourceFiles, assetEntries)
            else -> jsonNode
        }
    }

    /** 判断是网络 URL 还是文件路径，并返回相应的处理引用。 */
    private fun rewriteReference(
        value: String,
        resourceFiles: List<ResourceFile>,
        assetEntries: MutableMap<String, ResourceEntry>
    ): String {
        // Blank strings and web URLs are never treated as files.
        if (value.isBlank() || value.startsWith("http://") || value.startsWith("https://")) {
            return value
        }

        var result = value

        resourceFiles.forEach { resource ->
            val absolutePath = resource.file.absolutePath
            val fileUriString = "file://$absolutePath"

            if (result.contains(fileUriString)) {
                val assetRef = registerAsset(resource, true, assetEntries)
                result = result.replace(fileUriString, assetRef)
            }

            if (result.contains(absolutePath)) {
                val assetRef = registerAsset(resource, false, assetEntries)
                result = result.replace(absolutePath, assetRef)
            }
        }

        // When the whole decoded value names an existing file, the result becomes that single
        // reference and discards the substring edits above. This step also captures files outside
        // the scanned directories.
        parseLocalPath(value)?.let { localPath ->
            val file = File(localPath)
            if (file.exists() && file.isFile) {
                val targetType = resolveTarget(file, resourceFiles)
                val assetRef = registerAsset(ResourceFile(file, targetType), value.startsWith("file://"), assetEntries)
                result = assetRef
            }
        }

        return result
    }

    /** 注册资源并返回内部资源 URI。 */
    private fun registerAsset(resource: ResourceFile, isFileUri: Boolean, assetEntries: MutableMap<String, ResourceEntry>): String {
        val key = resource.file.absolutePath + "|$isFileUri"

        val entry = assetEntries.getOrPut(key) {
            // A random UUID without dashes gives 32 hex characters, which become the id used in
            // the placeholder.
            val resourceId = UUID.randomUUID().toString().replace("-", "")
            // The archive path is "assets/" plus the first 12 id characters and the sanitized
            // original name.
            val assetRelativePath = "$ASSETS_DIR_NAME/${buildAssetFileName(resourceId, resource.file.name)}"
            ResourceEntry(
                id = resourceId,
                source = resource.file,
                target = resource.target,
                fileUri = isFileUri,
                assetPath = assetRelativePath
            )
        }

        return ASSET_URI_PREFIX + entry.id
    }

    /** 构建资源在备份包中的文件名。 */
    private fun buildAssetFileName(resourceId: String, originalName: String): String {
        // Every character outside ASCII letters, digits, dot, underscore and dash becomes "_", so
        // "我的 照片.png" becomes "_____.png". The "file" fallback applies only to an empty name.
        val safeName = originalName.replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "file" }
        return "${resourceId.take(12)}_$safeName"
    }

    /** 计算文件的 SHA-256 哈希值。 */
    private fun computeSha256(file: File): String {
        // The file is read in 8 KB chunks, so large images are never fully loaded into memory.
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().buffered().use { input ->
            val buffer = ByteArray(8 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Each byte is formatted as two lowercase hex digits, giving a 64-character string that
        // restore compares exactly.
        return digest.digest().joinToString("") { byte -> "%02x".format(byte) }
    }

    /** 解析本地文件路径，支持 file:// 前缀和直接路径。 */
    private fun parseLocalPath(value: String): String? {
        return when {
            // Both branches percent-decode, so "/a/b%20c.jpg" is looked up as "/a/b c.jpg".
            value.startsWith("file://") -> Uri.decode(value.removePrefix("file://"))
            value.startsWith("/") -> Uri.decode(value)
            else -> null
        }
    }

    /** 生成带时间戳的文件名，防止文件名冲突。 */
    private fun makeUniqueFileName(originalName: String, extensionHint: String): String {
        // This uses the same sanitizing rule as buildAssetFileName; the extension hint is used
        // only when the name is empty.
        val normalized = originalName.replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank {
            if (extensionHint.isNotBlank()) "file.$extensionHint" else "file"
        }

        // Requiring dotIndex > 0 treats a leading-dot name such as ".nomedia" as all base with no
        // extension.
        val dotIndex = normalized.lastIndexOf('.')
        val base = if (dotIndex > 0) normalized.substring(0, dotIndex) else normalized
        val extension = if (dotIndex > 0) normalized.substring(dotIndex) else ""
        val timestamp = System.currentTimeMillis()
        // Only the extension is lowercased; the base keeps its case.
        return "${base}_$timestamp${extension.lowercase(Locale.getDefault())}"
    }

    /** 解压 ZIP 文件到指定目录。 */
    private fun extractZip(input: InputStream, targetDir: File) {
        ZipInputStream(input.buffered()).use { zipInput ->
            var entry = zipInput.nextEntry
            while (entry != null) {
                val outFile = File(targetDir, entry.name)
                // The trailing separator stops a sibling such as "offline_backup_restore2" from
                // passing the prefix test. Entry names that resolve outside the directory, for
                // example through "../", raise an exception before anything is written.
                val canonicalDest = targetDir.canonicalPath + File.separator
                if (!outFile.canonicalPath.startsWith(canonicalDest)) {
                    throw IllegalArgumentException("备份包路径异常")
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    // Parent folders are created because an entry like "assets/x.jpg" can arrive
                    // without a separate directory entry.
                    outFile.parentFile?.mkdirs()
                    outFile.outputStream().use { output ->
                        zipInput.copyTo(output)
                    }
                }
                // closeEntry skips any unread bytes, so nextEntry starts cleanly at the following
                // entry.
                zipInput.closeEntry()
                entry = zipInput.nextEntry
            }
        }
    }
}
