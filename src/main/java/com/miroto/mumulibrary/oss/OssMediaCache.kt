package com.miroto.mumulibrary.oss

import android.content.Context
import com.miroto.mumulibrary.extentions.Log
import com.miroto.mumulibrary.extentions.runOnBackground
import com.miroto.mumulibrary.extentions.runOnMainThreadLater
import com.miroto.mumulibrary.extentions.toFileName
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Keeps a local copy of remote media (live photos, videos), one file per unsigned URL, so a media
 * item plays from disk after its first download.
 */
object OssMediaCache {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    /**
     * Hands [callback] the cached file for [key] on the main thread, downloading it from [url] first
     * when it is not cached; null when there is no URL or the download fails.
     */
    fun fetch(context: Context, key: String, url: String?, callback: (File?) -> Unit) {
        val file = File(File(context.cacheDir, "oss_media"), key.substringBefore('?').toFileName())
        if (file.length() > 0) {
            runOnMainThreadLater { callback(file) }
            return
        }
        if (url.isNullOrBlank()) {
            runOnMainThreadLater { callback(null) }
            return
        }
        runOnBackground(Runnable {
            val result = runCatching { download(url, file) }.onFailure(Log::error).getOrNull()
            runOnMainThreadLater { callback(result) }
        })
    }

    private fun download(url: String, file: File): File {
        file.parentFile?.mkdirs()
        val part = File(file.path + "." + Thread.currentThread().id + ".part")
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            check(response.isSuccessful) { "HTTP ${response.code} for $url" }
            part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
        check(part.renameTo(file)) { "Cannot move ${part.path}" }
        return file
    }
}
