/*
 * Checks a URL's content type and size with a single HEAD request through one shared OkHttp
 * client, so no response body is ever downloaded.
 */
package com.jalvazo.diary.activity.sniffer

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 通过 OkHttp HEAD 请求探测链接的内容类型和大小。
 * 仅发 HEAD 请求，不拉取响应体。
 */
internal object LinkProbe {

    data class Result(
        val contentType: String?,
        val contentLength: Long
    )

    /**
     * Shared by every probe call; connect, read and write are each capped at five seconds, and
     * redirects are followed, so the result describes the final target.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * 对 URL 发 HEAD 请求，返回 Result。
     * 非 2xx 响应返回 null；网络失败时抛出 IOException。
     */
    @Throws(IOException::class)
    fun probe(url: String): Result? {
        val request = Request.Builder()
            .url(url)
            .head()
            .build()

        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            Result(
                contentType = response.header("Content-Type"),
                contentLength = response.header("Content-Length")?.toLongOrNull() ?: 0L
            )
        }
    }
}
