/*
 * Uploads images, audio and other media to Aliyun OSS and hands back their public URLs. A caller
 * goes through uploadSources, which checks login and then fetches temporary STS credentials from
 * the backend on an IO scheduler. uploadToOss then runs on that background chain. It turns each
 * source into a local file, copying content URIs into cache and sometimes compressing to WebP. It
 * then puts each eligible file one by one and writes each URL into the slot matching its source's
 * position. Temporary files are removed in a finally block, and results or errors come back to the
 * main thread as success or failure. The companion's login prompt shares one timestamp, so
 * repeated prompts are throttled.
 */
package com.jalvazo.diary.data.manager

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.jalvazo.diary.activity.LoginActivity
import com.jalvazo.time.service.ImageUploader
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.oss.OssUploadTracker
import com.miroto.newapi.cashback.gen.models.AliYunOssTokenRsp
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * 阿里云 OSS 实现。
 *
 * 上传流程：
 * 1. 向服务端获取 OSS 临时凭证。
 * 2. 使用 OSSStsTokenCredentialProvider 直连 OSS。
 * 3. 生成唯一对象名后执行 putObject。
 * 4. 回调上传进度，并统一把结果转换成 URL 列表返回给页面层。
 *
 * 获取凭证时按资源类型传入目录：
 * - images -> images
 * - audio -> audio
 * - live -> live
 * - 其他 -> images
 */
class AliYunOssImageUploader : ImageUploader {
    /**
     * Pairs a file to upload with whether it was created as a temporary copy. Only files marked
     * true are deleted after the upload, so caller-owned originals are left alone.
     */
    private data class PreparedUploadFile(
        val file: File,
        val deleteAfterUpload: Boolean,
    )

    /**
     * Keeps a prepared file's position in the original sources list, so its URL can be written
     * back to the same slot even after files in between are filtered out.
     */
    private data class IndexedPreparedUploadFile(
        val index: Int,
        val prepared: PreparedUploadFile,
    )

    /**
     * Turns the files into absolute path strings and always uses the "images" resource type, so
     * these files go through the image compression rules.
     */
    override fun uploadImages(
        context: Context,
        files: List<File>,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        failure: () -> Unit,
        success: (List<String>) -> Unit,
    ): Disposable? {
        return uploadSources(
            context = context,
            sources = files.map { it.absolutePath },
            resourceType = "images",
            progress = progress,
            failure = failure,
            success = success,
        )
    }

    override fun uploadSources(
        context: Context,
        sources: List<String>,
        resourceType: String,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        failure: () -> Unit,
        success: (List<String>) -> Unit,
    ): Disposable? {
        // With nothing to upload, success is called at once with an empty list and no credential
        // request is made. The returned null means there is nothing to dispose.
        if (sources.isEmpty()) {
            success(emptyList())
            return null
        }
        // 未登录时提示登录并回调失败。
        if (!UserManager.isLogin) {
            // The prompt is only posted to the main thread and throttled. Failure is still called
            // right away on every call made while logged out.
            showLoginPromptAndGoToLogin(context)
            failure()
            return null
        }
        // The returned Disposable belongs to the caller. Any error in the chain reaches the error
        // handler, which logs it and calls failure: a failed token response, a missing credential
        // field, a missing file or an SDK exception.
        return UserManager.aliYunOSSService
            .getAliYunOssToken(resolveOssFolder(resourceType))
            .subscribeOn(Schedulers.io())
            .flatMap { rsp ->
                val data = rsp.busParam
                if (rsp.isSuccess && data != null) {
                    // fromCallable runs the blocking uploads inside the chain before observeOn.
                    // Progress callbacks therefore fire off the main thread; only success and
                    // failure are moved to the main thread.
                    Observable.fromCallable {
                        // The application context is passed so the background work does not keep
                        // the caller's context, which may be an Activity.
                        uploadToOss(
                            context = context.applicationContext,
                            sources = sources,
                            rsp = data,
                            progress = progress,
                            resourceType = resourceType,
                        )
                    }
                } else {
                    // A blank message from the backend is replaced by a fixed text, so the logged
                    // exception always carries some message.
                    Observable.error(
                        IllegalStateException(rsp.msg.ifBlank { "获取OSS上传凭证失败" }),
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { urls -> success(urls) },
                {
                    Log.print(it)
                    failure()
                },
            )
    }

    private fun uploadToOss(
        context: Context,
        sources: List<String>,
        rsp: AliYunOssTokenRsp,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        resourceType: String,
    ): List<String> {
        // 先校验后端返回的临时凭证完整性，任何一项缺失都直接终止上传。
        val accessKeyId = rsp.accessKeyId.requireToken("AccessKeyId")
        // Each field is trimmed by requireToken, and a null or blank value throws. This happens
        // before any file is prepared or uploaded.
        val accessKeySecret = rsp.accessKeySecret.requireToken("AccessKeySecret")
        val securityToken = rsp.securityToken.requireToken("SecurityToken")
        val bucket = rsp.bucketName.requireToken("BucketName")
        val endpoint = normalizeEndpoint(rsp.endpoint.requireToken("Endpoint"))
        // The base URL is built from the normalized endpoint, so the returned URLs share its
        // scheme and have no trailing slash.
        val baseUrl = buildOssBaseUrl(bucket, endpoint)
        // objectPrefix 由后端决定，客户端只负责拼接文件名并执行上传。
        val folder = rsp.objectPrefix.orEmpty().trimStart('/')
        // Each file is prepared in source order. A content URI that cannot be read becomes null
        // instead of aborting the whole batch.
        val preparedFiles = sources.map { prepareFile(context, it, resourceType) }
        // The result keeps one slot per source, and skipped sources stay as empty strings. For
        // example, with three sources where the second is unreadable, the result is [url0, "",
        // url2].
        val resultUrls = MutableList(preparedFiles.size) { "" }
        // Files that are null, empty, unreadable or cannot be opened are dropped here, but they
        // keep their empty slot in resultUrls.
        val indexedFiles = preparedFiles.mapIndexedNotNull { index, preparedFile ->
            if (preparedFile != null && isValidImage(preparedFile.file)) {
                IndexedPreparedUploadFile(index, preparedFile)
            } else {
                null
            }
        }
        // This deletes only the temporary copies and compressed outputs. It is called on the early
        // return and in the finally block, so cleanup happens on success and on failure.
        val cleanupUploadedFiles = {
            preparedFiles
                .filterNotNull()
                .filter { it.deleteAfterUpload }
                .forEach { runCatching { it.file.delete() } }
        }
        // 超出直传大小限制的文件不在这里上传，只上报数量和总大小。
        val chunkUploadFiles = indexedFiles
            .map { it.prepared.file }
            .filterNot(::isWithinDirectUploadLimit)
        // Oversized files are only counted and measured for the tracker. They are never put here,
        // so their slots stay empty in the result.
        if (chunkUploadFiles.isNotEmpty()) {
            val totalChunkUploadSize = chunkUploadFiles.sumOf { file ->
                file.length().coerceAtLeast(0L)
            }
            OssUploadTracker.recordLargeFiles(chunkUploadFiles.size, totalChunkUploadSize)
        }

        // The size limit is checked again here, this time on the indexed entries, so that each
        // entry keeps its original index.
        val directUploadFiles = indexedFiles.filter { isWithinDirectUploadLimit(it.prepared.file) }
        // 没有需要直传的文件时，直接回报完成进度。
        if (directUploadFiles.isEmpty()) {
            // When nothing is eligible, progress still reports done as 1/1, and the list returned
            // may hold only empty strings.
            progress(1L, 1L, true)
            cleanupUploadedFiles()
            return resultUrls
        }
        // The total is floored at 1 so callers never get a zero total. For example, files of 4 MB
        // and 6 MB give a total of 10 MB.
        val totalSize = directUploadFiles.sumOf { file ->
            file.prepared.file.length().coerceAtLeast(0L)
        }.coerceAtLeast(1L)
        // Bytes from fully uploaded files. The progress lambda captures this variable, so per-file
        // progress is added on top of it.
        var uploadedBytes = 0L
        // OSS SDK 初始化参数：连接/读写超时与最大并发请求数。
        val credentialProvider = OSSStsTokenCredentialProvider(
            accessKeyId,
            accessKeySecret,
            securityToken,
        )
        // Requests are limited to 3 at once, but the loop below calls putObject one file at a
        // time, in order.
        val config = ClientConfiguration.getDefaultConf().apply {
            connectionTimeout = 30 * 1000
            socketTimeout = 60 * 1000
            maxConcurrentRequest = 3
            maxConcurrentRequestsPerHost = 3
        }
        val ossClient = OSSClient(context, endpoint, credentialProvider, config)

        try {
            // Uploads run one after another in source order. The first exception stops the loop,
            // and files after it are not uploaded.
            directUploadFiles.forEach { (index, preparedFile) ->
                val file = preparedFile.file
                if (!file.exists()) {
                    throw IllegalArgumentException("文件不存在: ${file.absolutePath}")
                }
                // 对象名由后端给出的目录前缀 + UUID + 本地文件后缀组成。
                val objectKey = buildObjectKey(folder, file)
                // The file is uploaded from its path, so it must stay on disk until putObject
                // returns. Cleanup only runs after the loop.
                val request = PutObjectRequest(bucket, objectKey, file.absolutePath)
                // 单文件进度叠加到已上传完成的字节数上。
                request.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, _ ->
                    progress(uploadedBytes + currentSize, totalSize, false)
                }
                // putObject blocks until the upload finishes or throws. Because of this, adding
                // bytes afterwards keeps uploadedBytes in step with the files done.
                ossClient.putObject(request)
                uploadedBytes += file.length().coerceAtLeast(0L)
                // done becomes true once the bytes uploaded reach the total. With 4 MB and 6 MB
                // files, the first file reports 4/10 false and the second reports 10/10 true.
                progress(uploadedBytes, totalSize, uploadedBytes >= totalSize)
                val objectUrl = "$baseUrl/$objectKey"
                Log.print("OSS upload success: url=$objectUrl")
                resultUrls[index] = objectUrl
            }
        } finally {
            cleanupUploadedFiles()
        }
        return resultUrls
    }

    private companion object {
        private const val LOGIN_PROMPT_INTERVAL_MS = 2000L
        /**
         * The direct upload limit is 10 MiB, which is 10,485,760 bytes. Files above it are
         * recorded by the tracker instead of being uploaded.
         */
        private const val MAX_DIRECT_UPLOAD_BYTES = 10L * 1024 * 1024
        private const val MAX_IMAGE_WIDTH = 1080
        private const val MAX_IMAGE_HEIGHT = 1920
        private const val COMPRESS_QUALITY = 75
        /**
         * Files smaller than 300 KiB (307,200 bytes) are never compressed.
         */
        private const val COMPRESS_THRESHOLD_BYTES = 300L * 1024

        private fun buildObjectKey(prefix: String, file: File): String {
            // A missing extension falls back to jpg, and the extension is lowercased. For example,
            // a prefix of "images/" and a file "a.PNG" give "images/<32 hex chars>.png".
            val extension = file.extension.takeIf { it.isNotBlank() }?.lowercase(Locale.US) ?: "jpg"
            val fileName = UUID.randomUUID().toString().replace("-", "") + "." + extension
            return if (prefix.isBlank()) {
                fileName
            } else {
                "${prefix.trimEnd('/')}/$fileName"
            }
        }

        private fun buildOssBaseUrl(bucket: String, endpoint: String): String {
            val scheme = endpoint.substringBefore("://")
            val host = endpoint.substringAfter("://").trimEnd('/')
            return "$scheme://$bucket.$host"
        }

        private fun isValidImage(file: File): Boolean {
            // 上传前确认文件存在、非空、可读并且能够打开。
            if (!file.isFile || file.length() <= 0L || !file.canRead()) return false
            return runCatching {
                // Opening and closing a stream only shows that the file can be read. The file's
                // content is not checked to be an image.
                file.inputStream().use { true }
            }.isSuccess
        }

        // endpoint 缺少协议时补全 https://，并去掉末尾的 /。
        private fun normalizeEndpoint(endpoint: String): String {
            val normalized = if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
                endpoint
            } else {
                "https://${endpoint.trimEnd('/')}"
            }
            return normalized.trimEnd('/')
        }

        // 业务层传入资源类型字符串，这里统一映射为对象目录，未知类型按 images 处理。
        private fun resolveOssFolder(resourceType: String): String = when (resourceType.trim().lowercase(Locale.US)) {
            "images" -> "images"
            "audio" -> "audio"
            "live" -> "live"
            else -> "images"
        }

        /**
         * Content URIs are copied into cache/oss_upload and always marked for deletion. Any
         * failure there returns null. A plain path or file URI keeps the original file, which is
         * only replaced and marked for deletion when compression produces a smaller copy.
         */
        private fun prepareFile(
            context: Context,
            source: String,
            resourceType: String,
        ): PreparedUploadFile? {
            val normalizedSource = source.trim()
            val uri = runCatching { Uri.parse(normalizedSource) }.getOrNull()
            // A string without a scheme, such as an absolute path, falls through to the file
            // branch below.
            if (uri?.scheme == "content") {
                return runCatching {
                    val extension = resolveFileExtension(context, uri).ifBlank { "jpg" }
                    val cacheDir = File(context.cacheDir, "oss_upload").apply { if (!exists()) mkdirs() }
                    val tempFile = File(
                        cacheDir,
                        "oss_${UUID.randomUUID().toString().replace("-", "")}.$extension",
                    )
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        tempFile.outputStream().use { output -> input.copyTo(output) }
                    } ?: throw IllegalArgumentException("无法读取文件: $source")
                    val compressedFile = compressImage(context, tempFile, resourceType)
                    // The raw copy is deleted once a smaller compressed file replaces it, so only
                    // one temporary file per source is left for cleanup.
                    if (compressedFile != null && compressedFile !== tempFile) {
                        runCatching { tempFile.delete() }
                    }
                    PreparedUploadFile(
                        file = compressedFile ?: tempFile,
                        deleteAfterUpload = true,
                    )
                }.getOrNull()
            }

            val sourceFile = when {
                uri?.scheme == "file" -> File(uri.path.orEmpty())
                else -> File(normalizedSource)
            }
            val compressedFile = compressImage(context, sourceFile, resourceType)
            return PreparedUploadFile(
                file = compressedFile ?: sourceFile,
                deleteAfterUpload = compressedFile != null,
            )
        }

        /**
         * The thrown IllegalStateException reaches the Rx error handler and ends in failure. The
         * name only appears in the log message.
         */
        private fun String?.requireToken(name: String): String {
            val token = this?.trim().orEmpty()
            if (token.isBlank()) {
                throw IllegalStateException("OSS token missing $name")
            }
            return token
        }

        // content:// 类型文件按系统文件名 -> MIME type 两级推断扩展名。
        private fun resolveFileExtension(context: Context, uri: Uri): String {
            // The query may return null or an empty cursor. Both lead to an empty display name and
            // then to the MIME fallback.
            val displayName = context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) cursor.getString(index) else null
                } else {
                    null
                }
            }.orEmpty()
            // For example, "photo.HEIC" gives "heic". A name without a dot gives "", which moves
            // on to the MIME type, and if that is unknown the caller uses jpg.
            val fromName = displayName.substringBefore('?')
                .substringAfterLast('.', "")
                .lowercase(Locale.US)
            if (fromName.isNotBlank()) return fromName
            val mimeType = context.contentResolver.getType(uri)
            return MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mimeType)
                ?.lowercase(Locale.US)
                .orEmpty()
        }

        /**
         * Called twice for each file, once to pick the oversized files and once to pick the direct
         * ones. The VIP check applies to both calls.
         */
        private fun isWithinDirectUploadLimit(file: File): Boolean {
            // VIP 用户不受单文件上传大小限制。
            if (UserManager.isVip()) {
                return true
            }
            return file.length().coerceAtLeast(0L) <= MAX_DIRECT_UPLOAD_BYTES
        }

        /**
         * Returns a smaller WebP copy, or null, which means the original is uploaded. Compression
         * applies only when resourceType is exactly "images" and the file is a jpg, jpeg or png of
         * at least 300 KiB.
         */
        private fun compressImage(
            context: Context,
            file: File,
            resourceType: String,
        ): File? {
            // This compares the raw string, so " Images " still maps to the images folder but is
            // not compressed.
            if (resourceType != "images") {
                return null
            }
            // VIP 用户不压缩。
            if (UserManager.isVip()) {
                return null
            }
            // 只处理不小于压缩阈值的图片。
            if (!file.isFile || file.length() <= 0L || file.length() < COMPRESS_THRESHOLD_BYTES) {
                return null
            }
            val ext = file.extension.lowercase(Locale.US)
            if (ext != "jpg" && ext != "jpeg" && ext != "png") {
                return null
            }
            return runCatching {
                // 压缩结果写到独立缓存目录；结果不比原图小时不使用。
                val outputDir = File(context.cacheDir, "oss_upload").apply { if (!exists()) mkdirs() }
                // The output always has a .webp extension, so buildObjectKey gives compressed
                // uploads a .webp object name.
                val outputName = "oss_${UUID.randomUUID().toString().replace("-", "")}_tmp.webp"
                Compressor(context)
                    .setMaxWidth(MAX_IMAGE_WIDTH)
                    .setMaxHeight(MAX_IMAGE_HEIGHT)
                    .setQuality(COMPRESS_QUALITY)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(outputDir.absolutePath)
                    .compressToFile(file, outputName)
                    .let { compressed ->
                        if (compressed.isFile && compressed.length() > 0L && compressed.length() < file.length()) {
                            compressed
                        } else {
                            runCatching { compressed.delete() }
                            null
                        }
                    }
            }.getOrNull()
        }

        /**
         * The work is posted to the main thread, and the throttle timestamp is only read and
         * written there. The toast is shown even when the login page is already open.
         */
        fun showLoginPromptAndGoToLogin(context: Context) {
            runOnMainThreadLater {
                // 2 秒内只提示一次，避免频繁拉起登录页。
                val now = System.currentTimeMillis()
                if (now - lastLoginPromptTime < LOGIN_PROMPT_INTERVAL_MS) return@runOnMainThreadLater
                lastLoginPromptTime = now

                showText("请先登录后再上传图片")
                // LoginActivity 已在运行时，不重复拉起新的登录页实例。
                if (ActivityStackManager.isActivityRunning(LoginActivity::class.java)) return@runOnMainThreadLater

                val topActivity = com.miroto.mumulibrary.manager.ActivityStackManager.getTopActivity()
                val loginIntent = LoginActivity.createIntent(topActivity ?: context)
                // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // When no top activity exists, the passed-in context is used and the flag is
                // added.
                if (topActivity == null) {
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                (topActivity ?: context).startActivity(loginIntent)
            }
        }

        /**
         * Shared by all instances through the companion object. It starts at 0, so the first
         * prompt is always shown.
         */
        private var lastLoginPromptTime: Long = 0L
    }
}
