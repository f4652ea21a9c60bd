package com.jalvazo.diary.archive

import java.io.ByteArrayInputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.json.JSONObject

object ResourceArchivePackage {

    const val ARCHIVE_EXTENSION = ".qra.zip"
    private const val STORAGE_TREE_URI_KEY = "storage_tree_uri"
    private const val MANIFEST_FILE_NAME = "manifest.json"
    private const val PAYLOAD_FILE_NAME = "payload.enc"
    private const val manifestEncFileName = "manifest.enc"
    private const val CRYPTO_VERSION = 1
    private const val standardZipAesMode = "standard_zip_aes"
    private const val strengthenedCustomMode = "strengthened_custom"

    fun renameArchive(file: File, newName: String, onProgress: ((CreateProgress) -> Unit)?): ArchiveSummary {
        // Surrounding whitespace is trimmed, and a blank name falls back to the default archive
        // name.
        val targetName = newName.trim().ifBlank { "资源归档" }
        val oldSummary = readArchiveInfo2(file)
        val targetFile = File(file.parentFile, archiveFileName(targetName))
        // The item total is kept at least one, even when the summary reports no items.
        val progress = ProgressTracker(file.length(), oldSummary.itemCount.coerceAtLeast(1), onProgress)
        if (oldSummary.encrypted) {
            progress.setCurrentName("正在更新归档信息")
            val newSummary = oldSummary.copy(name = targetName)
            ZipFile(file).use { zip ->
                val cryptoEntry = zip.getEntry("crypto.json") ?: throw IllegalArgumentException("归档包缺少 crypto.json")
                val cryptoJson = zip.getInputStream(cryptoEntry).bufferedReader(Charsets.UTF_8).use { it.readText() }
                val cryptoObj = JSONObject(cryptoJson)
                // If crypto.json has no summary object, one is created so the new name is always
                // recorded.
                cryptoObj.put("summary", (cryptoObj.optJSONObject("summary") ?: JSONObject()).apply { put("name", targetName) })
                // Replace the crypto metadata entry in place inside the encrypted archive
                val model = l5.a_2(file)
                model.N("crypto.json")?.let { model.b0(it) }
                val newCrypto = cryptoObj.toString(1).toByteArray(Charsets.UTF_8)
                model.j(ByteArrayInputStream(newCrypto), newZipParameters("crypto.json", false))
            }
            // Encrypted archives are edited in place, so only a rename remains; there is no temp
            // copy to clean up.
            if (!file.renameTo(targetFile)) error("无法重命名归档")
            progress.finish()
            return newSummary.copy(file = targetFile)
        }
        val tmpFile = File(file.parentFile, targetFile.name + ".tmp")
        // A stale temp file from an earlier run would otherwise be appended to or block the write.
        if (tmpFile.exists()) tmpFile.delete()
        try {
            ZipFile(file).use { zip ->
                ZipOutputStream(tmpFile.outputStream().buffered()).use { out ->
                    for (entry in zip.entries().toList()) {
                        // Only the manifest and crypto.json change; every other entry is copied
                        // byte for byte and counted as an item.
                        when (entry.name) {
                            MANIFEST_FILE_NAME -> {
                                val json = zip.getInputStream(entry).bufferedReader(Charsets.UTF_8).use { it.readText() }
                                val obj = JSONObject(json)
                                obj.put("name", targetName)
                                out.putNextEntry(ZipEntry(MANIFEST_FILE_NAME))
                                out.write(obj.toString(1).toByteArray(Charsets.UTF_8))
                                out.closeEntry()
                            }
                            "crypto.json" -> {
                                val json = zip.getInputStream(entry).bufferedReader(Charsets.UTF_8).use { it.readText() }
                                val obj = JSONObject(json)
                                val summary = (obj.optJSONObject("summary") ?: JSONObject()).apply { put("name", targetName) }
                                obj.put("summary", summary)
                                out.putNextEntry(ZipEntry("crypto.json"))
                                out.write(obj.toString(1).toByteArray(Charsets.UTF_8))
                                out.closeEntry()
                            }
                            else -> {
                                progress.setCurrentName(entry.name)
                                // A fresh ZipEntry carries only the name, so the source entry's
                                // time, comment and extra fields are not copied.
                                out.putNextEntry(ZipEntry(entry.name))
                                zip.getInputStream(entry).use { input ->
                                    copyWithProgress(input, out, progress)
                                }
                                out.closeEntry()
                                progress.addItem()
                            }
                        }
                    }
                }
            }
            // The original is deleted before the rename because the target can be the same path
            // when the name is unchanged.
            if (!file.delete()) error("无法删除原归档")
            if (!tmpFile.renameTo(targetFile)) error("无法重命名归档")
            progress.finish()
            // The summary is re-read from the written file rather than patched in memory.
            return readArchiveInfo2(targetFile)
        } catch (t: Throwable) {
            tmpFile.delete()
            targetFile.delete()
            throw t
        }
    }

}
