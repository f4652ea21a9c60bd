/*
 * Streams one OkHttp response body to disk and reports through a ResponseCallback. It sends
 * progress after each chunk, then on success a last progress, the saved path and finish, or on an
 * I/O error a failure and finish. cancel, from any thread, stops the copy loop at the next chunk.
 */
package com.miroto.utillibrary.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes a download's body to a ".temp" file (appending when the server resumes with 206), then
 * renames it without ".temp" and reports the final path.
 */
public class DownloadTask {
    private final Context context;
    /**
     * Volatile so that a cancel from another thread is seen by the copy loop.
     */
    private volatile boolean cancelled;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public void cancel() {
        cancelled = true;
    }

    public void save(Response response, ResponseCallback callback, String dir, String filename) {
        File folder = new File(dir);
        folder.mkdirs();
        File temp = new File(folder, filename);
        // "movie.mp4.temp" gives "movie.mp4", while a name without the suffix is kept as is,
        // making the temp file and the target the same file.
        String name = filename.endsWith(".temp") ? filename.substring(0, filename.length() - 5) : filename;
        boolean append = response.code() == 206 && temp.exists();
        ResponseBody body = response.body();
        // Resuming with 400 bytes on disk and 600 sent with 206 gives done 400 and total 1000.
        long done = append ? temp.length() : 0;
        long total = body == null ? -1 : body.contentLength() + done;
        if (context != null && total > 0) DownloadRecordStore.getInstance(context).putRecord(name, total);
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(temp, append)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each chunk is written, and the partial file is left on disk.
                if (cancelled) {
                    callback.sendCancel();
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                callback.sendProgress(done, total, true);
            }
        } catch (IOException e) {
            callback.sendFailure(-1, e.getMessage(), e);
            callback.sendFinish();
            return;
        }
        File target = new File(folder, name);
        // The equality check keeps a name without the .temp suffix from deleting the file just
        // written.
        if (!target.equals(temp) && target.exists()) target.delete();
        // If the rename fails, the temp path is reported instead.
        if (!temp.renameTo(target)) target = temp;
        if (context != null) DownloadRecordStore.getInstance(context).removeRecord(name);
        callback.sendProgress(done, total, false);
        callback.sendSuccess(target.getAbsolutePath());
        callback.sendFinish();
    }
}
