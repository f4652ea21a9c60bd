/*
 * Downloads a URL into a folder under the app's external files directory through one shared
 * instance, and reports progress, success and failure to a listener on the main thread. The
 * companion resolves the base directory and forwards the call to the instance. The instance names
 * the file after the last path segment of the URL, then either reuses an existing file or starts
 * an OkHttp call. The response is streamed to disk on OkHttp's callback thread, and each dispatch
 * method updates the busy flag before posting to the main Handler. The listener, the busy flag and
 * the cache switch are instance state shared by every call.
 */
package com.miroto.utillibrary.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class FileDownloader {

    companion object {

        /**
         * The single instance that every companion call uses, so all downloads share one listener,
         * one busy flag and one HTTP client.
         */
        private var instance: FileDownloader = FileDownloader()

        /**
         * Only drops the listener; a running download keeps writing, and callbacks already posted
         * find no listener when they run.
         */
        fun release() {
            instance.clearListener()
        }

        fun download(url: String, dir: String, listener: DownloadListener?) {
            // The dir argument is joined by plain string concatenation, so it needs its own
            // leading separator: "/apk" gives ".../files/apk".
            val externalFilesDir =
                ActivityStackManager.getApplication().getExternalFilesDir(null)
            if (externalFilesDir == null) {
                // This failure is reported directly on the calling thread, not through the main
                // Handler, and the instance listener is left as it was.
                listener?.onFailed("目标未找到")
                return
            }
            instance.download(url, externalFilesDir.absolutePath + dir, listener)
        }
    }

    /**
     * 监听器
     */
    interface DownloadListener {
        fun onSuccess(file: File)
        fun onFailed(msg: String)
        fun onProgress(progress: Int)
    }

    private var listener: DownloadListener? = null

    /**
     * 是否在下载
     */
    private var downloading = false

    private var connectTimeout: Int = 30 //连接超时时间（秒）
    private var writeTimeout: Int = 30 //写入超时时间（秒）
    private var readTimeout: Int = 30 //读取超时时间（秒）

    /**
     * Built on first use, so the timeout fields are read once, when the first request is made.
     */
    private val httpClient: OkHttpClient by lazy { buildHttpClient() }
    private val mainHandler: Handler by lazy { createMainHandler() }

    /**
     * 是否启用缓存
     */
    private var cacheEnabled = true

    /**
     * 清除监听器
     */
    private fun clearListener() {
        this.listener = null
    }

    /**
     * 开始下载
     * @param [url] 下载链接
     * @param [dir] 文件保存目录
     * @param [listener] 监听器
     */
    private fun download(url: String, dir: String, listener: DownloadListener?) {
        // The listener is replaced before the busy check, so a call made while a download runs
        // starts nothing and just redirects that download's callbacks to the new listener.
        this.listener = listener
        if (downloading) {
            return
        }
        val fileName = fileNameFromUrl(url)
        //先创建文件夹
        val dirFile = File(dir)
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                dispatchFailure("文件夹创建失败")
                return
            }
        }
        val file = File(dir, fileName)
        // With caching on, an existing file counts as a finished download; once any failure has
        // turned caching off, the old file is deleted and fetched again.
        if (file.exists()) {
            if (cacheEnabled) {
                dispatchSuccess(file)
                return
            } else {
                file.delete()
            }
        }
        val request = Request.Builder().url(url).build()
        // Set only once a request is actually enqueued; dispatchFailure and dispatchSuccess both
        // clear it.
        downloading = true

        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                dispatchFailure(e.message ?: "请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                // Any status other than 200 closes the response and fails the download.
                if (response.code != 200) {
                    response.close()
                    dispatchFailure("请求不成功")
                    return
                }
                var len: Int
                val buf = ByteArray(1024)
                var fileOutputStream: FileOutputStream? = null
                var inputStream: InputStream? = null
                try {
                    val responseBody = response.body!!
                    inputStream = responseBody.byteStream()
                    val fileLength = responseBody.contentLength()
                    val file = File(dir, fileName)
                    fileOutputStream = FileOutputStream(file)
                    var readLen: Long = 0
                    // Runs on an OkHttp worker thread and reads up to 1024 bytes per pass until
                    // the stream ends.
                    while ((inputStream.read(buf).also { len = it }) != -1) {
                        fileOutputStream.write(buf, 0, len)
                        readLen += len
                        // contentLength() is -1 when the server sends no length, and then no
                        // progress is posted; otherwise 512 bytes read of 2048 gives 512 / 2048 *
                        // 100 = 25.
                        if (fileLength > 0) {
                            val progress: Int = (readLen * 1.0f / fileLength * 100).toInt()
                            dispatchProgress(progress)
                        }
                    }
                    fileOutputStream.flush()
                    dispatchSuccess(file)
                } catch (e: Exception) {
                    // Removes the partly written file before the error is reported.
                    File(dir, fileName).delete()
                    dispatchFailure(e.message ?: "文件写入失败")
                } finally {
                    // Each stream is closed in its own try, so a failure while closing the input
                    // still lets the output be closed.
                    try {
                        inputStream?.close()
                    } catch (e: Exception) {
                    }
                    try {
                        fileOutputStream?.close()
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * 进度分发
     */
    private fun dispatchProgress(progress: Int) {
        // This check only avoids posting; the notify method reads the listener again when the post
        // runs, so a release() in between silences the callback.
        if (listener != null) {
            mainHandler.post { notifyProgress(progress) }
        }
    }

    private fun notifyProgress(progress: Int) {
        listener?.onProgress(progress)
    }

    /**
     * 失败分发
     */
    private fun dispatchFailure(msg: String) {
        // With caching off, every later call on this instance deletes an existing file and
        // re-fetches it instead of returning it.
        downloading = false
        cacheEnabled = false
        if (listener != null) {
            mainHandler.post { notifyFailed(msg) }
        }
    }

    private fun notifyFailed(msg: String) {
        listener?.onFailed(msg)
    }

    /**
     * 成功分发
     */
    private fun dispatchSuccess(file: File) {
        downloading = false
        if (listener != null) {
            mainHandler.post { notifySuccess(file) }
        }
    }

    private fun notifySuccess(file: File) {
        listener?.onSuccess(file)
    }

    /**
     * 根据url获取文件名
     * @param [url] 下载链接
     * @return [String] 文件名
     */
    private fun fileNameFromUrl(url: String): String {
        // An empty URL yields an empty file name.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        var nUrl = url
        val idx: Int = nUrl.lastIndexOf('#')
        if (idx > 0) {
            nUrl = nUrl.substring(0, idx)
        }
        val idy = nUrl.lastIndexOf('?')
        if (idy > 0) {
            nUrl = nUrl.substring(0, idy)
        }
        val idz: Int = nUrl.lastIndexOf('/')
        if (idz >= 0) {
            nUrl = nUrl.substring(idz + 1)
        }
        return nUrl
    }

    /**
     * 构建HttpClient
     */
    private fun buildHttpClient(): OkHttpClient {
        // retryOnConnectionFailure lets OkHttp retry a request on its own after some connection
        // failures.
        return OkHttpClient.Builder()
            .connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * 创建主线程Handler
     */
    private fun createMainHandler(): Handler {
        // Posting to the main looper is how every listener callback reaches the UI thread.
        return Handler(Looper.getMainLooper())
    }
}
