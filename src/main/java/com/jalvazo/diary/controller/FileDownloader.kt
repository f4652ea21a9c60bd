/*
 * Downloads a file from a URL asynchronously with OkHttp and streams the response body to a local
 * path, reporting percent progress to the caller. A loading dialog is shown before the request
 * starts. Every outcome hops back to the main thread, closes that dialog, and then shows either an
 * error toast or the restore dialog for slot 0. The client is created lazily, so the timeout
 * fields are read only once, on first use.
 */
package com.jalvazo.diary.controller

import android.content.Context
import com.jalvazo.time.controller.BackupController
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.popup.LoadingDialog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class FileDownloader(private val appContext: Context) {
    val context: Context get() = appContext

    /**
     * These values are read only when the lazy client is first built, so changing them afterwards
     * would not affect the existing client.
     */
    private var connectTimeoutSeconds = 30
    private var writeTimeoutSeconds = 30
    private var readTimeoutSeconds = 30

    // 懒加载 OkHttpClient（仅首次访问时初始化）
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(connectTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * OkHttp runs its callbacks on a background thread, so dialog and toast work is posted to the
     * main thread.
     */
    private fun postErrorToast(msg: String) {
        runOnMainThreadLater {
            LoadingDialog.dismissCurrent()
            "出错:$msg".showText()
        }
    }

    private fun postSuccessToast() {
        runOnMainThreadLater {
            LoadingDialog.dismissCurrent()
            BackupController.showRestoreDialog(appContext, 0)
        }
    }

    fun downloadFile(
        url: String,
        savePath: String,
        downloading: (Int) -> Unit
    ) {
        LoadingDialog.showDialog(appContext, "从云端载入数据中...")
        val request = Request.Builder().url(url).build()
        // The callbacks run on an OkHttp worker thread, so the downloading callback is also
        // invoked off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                postErrorToast(e.message ?: "请求错误")
            }

            override fun onResponse(call: Call, response: Response) {
                // Only an exact 200 counts as success. Any other code, including other 2xx codes,
                // is shown as an error with just the numeric code.
                if (response.code != 200) {
                    postErrorToast("${response.code}")
                    response.close()
                    return
                }
                var inputStream: InputStream? = null
                var outputStream: FileOutputStream? = null
                val buffer = ByteArray(1024)
                try {
                    // 响应体为空时抛出异常，由下方 catch 处理
                    inputStream = checkNotNull(response.body).byteStream()
                    // contentLength is -1 when the server does not send a length, and in that case
                    // no progress is reported.
                    val contentLength: Long = checkNotNull(response.body).contentLength()
                    // An existing file at savePath is truncated and overwritten.
                    outputStream = FileOutputStream(File(savePath))
                    var downloaded = 0L
                    var len = inputStream.read(buffer)
                    while (len != -1) {
                        outputStream.write(buffer, 0, len)
                        downloaded += len
                        // 进度百分比
                        if (contentLength > 0) {
                            // This runs once per buffer of up to 1024 bytes, so the same
                            // percentage can repeat. For example, 512 of 2048 bytes gives 0.25 ×
                            // 100 = 25.
                            val progress = (downloaded * 1.0f / contentLength * 100).toInt()
                            downloading(progress)
                        }
                        len = inputStream.read(buffer)
                    }
                    outputStream.flush()
                    // 下载成功后在主线程弹出恢复对话框
                    postSuccessToast()
                } catch (e: Exception) {
                    // This catches a null body from checkNotNull as well as read and write
                    // failures. An exception without a message shows only the "出错:" prefix.
                    postErrorToast(e.message ?: "")
                } finally {
                    // The streams are closed in separate try blocks so that a failure closing one
                    // still lets the other close.
                    try { inputStream?.close() } catch (e: Exception) { Log.error(e) }
                    try { outputStream?.close() } catch (e: Exception) { Log.error(e) }
                }
            }
        })
    }
}
