package com.miroto.newapi.cashback.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs the traffic of each network exchange: bytes sent, bytes received (-1 when the length is
 * unknown) and the time taken.
 */
class NetworkTrafficInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        Log.d(
            "NetworkTraffic",
            "${request.method} ${request.url.encodedPath}: sent ${request.body?.contentLength() ?: 0} B, " +
                "received ${response.body?.contentLength() ?: 0} B in ${System.currentTimeMillis() - start} ms"
        )
        return response
    }
}
