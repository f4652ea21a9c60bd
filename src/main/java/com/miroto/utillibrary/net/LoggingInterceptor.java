/*
 * OkHttp interceptor that prints one line before a request goes down the chain and one after its
 * response comes back, with the elapsed time between them. Any two instances are equal and share
 * one hash code.
 */
package com.miroto.utillibrary.net;

import com.miroto.mumulibrary.extentions.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request line and the status and time of its response. */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so wall-clock changes do not skew the timing. Dividing by
        // 1,000,000 gives whole milliseconds, so 2,500,000 ns prints as 2ms.
        long start = System.nanoTime();
        Log.print("--> " + request.method() + " " + request.url());
        // If proceed throws, the IOException passes up and no closing line is printed.
        Response response = chain.proceed(request);
        Log.print("<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1_000_000 + "ms)");
        return response;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoggingInterceptor;
    }

    @Override
    public int hashCode() {
        return LoggingInterceptor.class.hashCode();
    }
}
