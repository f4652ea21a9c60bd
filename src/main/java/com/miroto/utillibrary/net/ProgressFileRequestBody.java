/*
 * Sends the part of a file that starts at a byte offset as an OkHttp request body. After each
 * chunk it writes, it reports the running byte count through ResponseCallback.sendProgress.
 * contentLength and writeTo both use file length minus offset, so the declared size matches the
 * bytes sent only while the file stays unchanged between the two calls.
 */
package com.miroto.utillibrary.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A file body, from [offset] on, that reports its progress to the callback while it is written. */
public class ProgressFileRequestBody extends RequestBody {
    private final MediaType mediaType;
    private final File file;
    private final long offset;
    private final ResponseCallback callback;

    public ProgressFileRequestBody(MediaType mediaType, File file, long offset, ResponseCallback callback) {
        this.mediaType = mediaType;
        this.file = file;
        this.offset = offset;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        // A 10,000-byte file with offset 4,000 declares 6,000 bytes. length() is read again on
        // each call, not stored.
        return file.length() - offset;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long done = 0;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Skipping to the offset makes reading start where the declared content begins.
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                done += read;
                // The flag is true while chunks remain. After the last chunk, done equals total
                // and the flag is false.
                if (callback != null) callback.sendProgress(done, total, done < total);
            }
        }
    }
}
