/*
 * Compresses an image or takes an audio file from a background task, then uploads it and reports
 * the outcome only through the "upload_img_res" LiveEventBus channel. doInBackground picks the
 * path by type; images are re-encoded to WebP before uploading. Both paths end in uploadFile,
 * which runs the actual upload on the main thread later. The result arrives either as an
 * UploadImgRes or as an empty String on the same key, so listeners must handle both payload types.
 */
package com.jalvazo.mooda.worker

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.controller.MoodaUploadPaths
import com.jalvazo.mooda.data.UploadImgRes
import com.jalvazo.mooda.utils.AudioLoader
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.utillibrary.net.FileUploader
import com.miroto.utillibrary.util.StorageDirs
import id.zelory.compressor.Compressor
import java.io.File

/**
 * 上传文件任务 (AsyncTask 异步文件上传)
 *
 * 功能说明：
 * - 后台执行图片/音频文件的上传操作
 * - 图片上传前自动进行压缩处理（WebP 格式，最大 1080x1920）
 * - 通过 LiveEventBus 发送上传结果通知
 *
 * 使用方式：
 * ```kotlin
 * // 上传图片
 * UploadFileTask().execute(UploadFileTask.TYPE_IMAGE, filePath)
 * // 上传音频
 * UploadFileTask().execute(UploadFileTask.TYPE_AUDIO, audioPath)
 * ```
 */
class UploadFileTask : AsyncTask<String, String, String>() {

    /**
     * Holds the type passed to the most recent doInBackground call.
     */
    private var type: String? = null

    /**
     * 上传文件到服务器
     *
     * @param file 要上传的文件
     * @param fieldName 文件表单字段名
     * @param uploadType 上传结果中携带的类型
     * @param folder 服务器存储文件夹
     */
    private fun uploadFile(file: File, fieldName: String, uploadType: String, folder: String) {
        // The upload is queued to the main thread, so doInBackground returns before the upload has
        // started or finished.
        runOnMainThreadLater {
            startUpload(file, fieldName, uploadType, folder)
        }
    }
    /**
     * Uses the loader from MoodaController when it is non-null, and otherwise falls back to
     * FileUploader against MoodaUploadPaths.
     */
    private fun startUpload(file: File, fieldName: String, uploadType: String, folder: String) {
        try {
            val uploader = MoodaController.getLivePhotoLoader()
            if (uploader != null) {
                uploader.uploadFiles(
                    ActivityStackManager.getApplicationContext(),
                    arrayListOf(file),
                    folder,
                    { done, total, allDone -> onOssProgress(done, total, allDone) },
                    { onPostEmptyResult() },
                    { urls -> onOssUploaded(file, uploadType, urls) }
                )
                // Returning here keeps the fallback uploader from sending the same file a second
                // time.
                return
            }

            FileUploader.uploadFiles(
                MoodaUploadPaths.getUploadUrl(),
                fieldName,
                arrayListOf(file),
                { done, total, allDone -> onUploadProgress(done, total, allDone) },
                { onUploadFinished() },
                { urls -> onUploadSuccess(file, uploadType, urls) }
            )
        } catch (e: Exception) {
            // Only exceptions thrown while starting the upload reach this handler; failures
            // reported later come through the callbacks.
            LiveEventBus.get().with("upload_img_res", String::class.java).post("")
        }
    }

    private fun onOssProgress(done: Long, total: Long, allDone: Boolean) {}

    private fun onPostEmptyResult() {
        LiveEventBus.get().with("upload_img_res", String::class.java).post("")
    }

    /**
     * Only the first URL is used; the local file is deleted only when at least one URL comes back.
     */
    private fun onOssUploaded(file: File, uploadType: String, urls: List<String>) {
        if (urls.isNotEmpty()) {
            AudioLoader.deleteFile(file.getAbsoluteFile())
            val result = UploadImgRes(uploadType, urls[0], "")
            LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
        } else {
            LiveEventBus.get().with("upload_img_res", String::class.java).post("")
        }
    }

    private fun onUploadProgress(done: Long, total: Long, allDone: Boolean) {}

    private fun onUploadFinished() {}

    /**
     * Handles FileUploader results, which differ from the loader path by needing the image base
     * URL prefixed.
     */
    private fun onUploadSuccess(file: File, uploadType: String, urls: List<String>) {
        if (urls.size > 0) {
            AudioLoader.deleteFile(file.getAbsoluteFile())
            // A returned path such as "a.webp" becomes getImageBaseUrl() followed by "a.webp"; the
            // same base is used even for audio uploads.
            val result = UploadImgRes(uploadType, MoodaUploadPaths.getImageBaseUrl() + urls[0], "")
            LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
        } else {
            LiveEventBus.get().with("upload_img_res", String::class.java).post("")
        }
    }

    /**
     * 上传音频文件
     *
     * @param audioPath 音频文件路径
     */
    private fun uploadAudio(audioPath: String?) {
        val file = audioPath?.let { File(it) }
        // A null path and a path to a missing file both post an UploadImgRes with an empty URL and
        // an error message.
        if (file?.exists() == true) {
            uploadFile(file, "mooda_voice", "AUDIO", "audio")
        } else {
            val result = UploadImgRes(TYPE_AUDIO, "", "音频URI为空")
            LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
        }
    }

    /**
     * 压缩并上传图片
     *
     * 压缩参数：
     * - 最大宽度: 1080px
     * - 最大高度: 1920px
     * - 压缩质量: 75%
     * - 输出格式: WebP
     *
     * @param imagePath 图片文件路径
     * @param namePrefix 文件名前缀
     */
    private fun compressAndUploadImage(imagePath: String?, namePrefix: String) {
        val file = imagePath?.let { File(it) }
        // When the file does not exist, no result of any kind is posted.
        if (file?.exists() == true) {
            try {
                val context: Context = ActivityStackManager.getApplicationContext()
                // 使用 Compressor 进行图片压缩
                val compressedFile = Compressor(context)
                    .setMaxWidth(1080)
                    .setMaxHeight(1920)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(StorageDirs.dirFile(context, "images").getAbsolutePath())
                    .compressToFile(file, namePrefix + "tmp.webp")

                // 删除原始文件
                file.delete()

                // A zero-length output is reported as an error instead of being uploaded.
                if (compressedFile.length() > 0) {
                    uploadFile(compressedFile, "mooda_img", "IMAGE", "images")
                } else {
                    val result = UploadImgRes(TYPE_IMAGE, "", "压缩图片大小为0")
                    LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The exception message is embedded in the error text and may be null.
                val result = UploadImgRes(TYPE_IMAGE, "", "压缩图片：${e.message}")
                LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
            }
        }
    }

    /**
     * 执行异步上传任务
     *
     * @param params 参数列表 [0]: 上传类型(IMAGE/AUDIO), [1]: 文件路径
     * @return null
     */
    override fun doInBackground(vararg params: String): String? {
        // The caller must pass at least two parameters, or this indexing throws.
        val uploadType = params[0]
        val filePath = params[1]
        type = uploadType

        if (uploadType == TYPE_IMAGE) {
            // 图片：先压缩再上传
            val filename = if (params.size == 2) File(filePath).nameWithoutExtension else "mooda"
            // With exactly two params, "/x/pic.jpg" gives the prefix "pic" and the output
            // "pictmp.webp"; with more params the output is "moodatmp.webp".
            compressAndUploadImage(filePath, filename)
        } else if (uploadType == TYPE_AUDIO) {
            // 音频：直接上传
            uploadAudio(filePath)
        } else {
            // An unknown type posts an UploadImgRes whose type is empty.
            val result = UploadImgRes("", "", "类型非法")
            LiveEventBus.get().with("upload_img_res", UploadImgRes::class.java).post(result)
        }

        // The return value carries nothing; every outcome goes out through the event bus.
        return null
    }

    /**
     * These values are compared directly against params[0], so callers must pass them exactly.
     */
    companion object {

        /** 上传类型：图片 */
        const val TYPE_IMAGE = "IMAGE"

        /** 上传类型：音频 */
        const val TYPE_AUDIO = "AUDIO"
    }
}
