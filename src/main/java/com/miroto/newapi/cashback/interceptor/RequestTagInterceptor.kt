/*
 * Gives OkHttp an offline fallback for GET requests that pass a shared switch and filter. Each
 * successful body is stored under its full URL, and when the network throws an IOException the
 * stored body comes back as a made-up 200 response. The switch and filter sit in the companion, so
 * they apply to every instance at once, and prefetch fills the cache by sending a request through
 * a fresh instance.
 */
package com.miroto.newapi.cashback.interceptor

import android.util.Log
import app.network.client.RetrofitProvider
import com.miroto.newapi.infrastructure.cache.CacheManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * While enabled, keeps the body of each successful GET request that the filter accepts in
 * [CacheManager] under its URL, and answers such a request from there when the network fails.
 */
class RequestTagInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Non-GET requests, requests the filter rejects, and every request while disabled pass
        // through untouched.
        if (!enabled || request.method != "GET" || !filter(request)) return chain.proceed(request)
        // The key is the full URL with its query, so ?page=1 and ?page=2 are separate entries.
        val key = request.url.toString()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // Only I/O failures fall back, because an HTTP error status arrives as a normal
            // response. With nothing cached, the original exception is rethrown.
            val cached = CacheManager.instance.readFromDisk(key) ?: throw e
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("cached")
                .body(cached.toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()
        }
        // peekBody buffers a copy of the whole body, so the caller can still read the original.
        // Only 2xx responses are stored.
        if (response.isSuccessful) CacheManager.instance.putAsync(key, response.peekBody(Long.MAX_VALUE).string())
        return response
    }

    companion object {
        /**
         * Volatile so that a change made on one thread is seen by requests running on OkHttp's
         * threads.
         */
        @Volatile
        private var enabled = false

        @Volatile
        private var filter: (Request) -> Boolean = { true }

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        @JvmStatic
        fun setFilter(filter: (Request) -> Boolean) {
            this.filter = filter
        }

        /** Fetches [url] in the background so that its body lands in the cache. */
        @JvmStatic
        fun prefetch(url: String) {
            if (!enabled) return
            // The interceptor is added to a copy of the client, so intercept above stores the
            // body, and the filter still decides whether it is kept.
            RetrofitProvider.client.newBuilder().addInterceptor(RequestTagInterceptor()).build()
                .newCall(Request.Builder().url(url).build())
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.d(CacheManager.TAG, "prefetch failed: $url", e)
                    }

                    // Closing the response releases the connection, and the body was already
                    // copied in intercept.
                    override fun onResponse(call: Call, response: Response) = response.close()
                })
        }
    }
}
