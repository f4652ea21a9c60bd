/*
 * Wraps a MultipartBody so that writing it reports progress. writeTo places a counting
 * ForwardingSink between the multipart body and OkHttp's sink, and each write passing through
 * calls ResponseCallback.sendProgress with the running total. Content type and length come
 * straight from the wrapped body, so the headers describe exactly what is written.
 */
package com.miroto.utillibrary.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** A multipart body that reports how many of its bytes have been written. */
public class ProgressMultipartBody extends RequestBody {
    private final MultipartBody body;
    private final ResponseCallback callback;

    public ProgressMultipartBody(MultipartBody body, ResponseCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is taken once before writing, and every progress report compares against this
        // value.
        final long total = contentLength();
        // Okio.buffer sits in front of the counting sink, so counts advance in the chunks that
        // buffer emits, not once per multipart part.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long done;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                done += byteCount;
                if (callback != null) callback.sendProgress(done, total, done < total);
            }
        });
        body.writeTo(counting);
        // Without this flush, the last buffered bytes and the final progress report would stay in
        // the buffer.
        counting.flush();
    }
}
