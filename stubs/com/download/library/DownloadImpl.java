// Stand-in for Downloader (com.download.library): not served by Maven Central; downloads with OkHttp into the app's download folder.
package com.download.library;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    /** Starts [task] in the background; its listener hears the result on the main thread. */
    public boolean enqueue(DownloadTask task) {
        // The task's quick-progress and force-download settings are not read, and no progress is
        // reported; the listener hears only the end, unlike the library's progress callbacks.
        if (task.context == null || task.url == null) return false;
        File dir = task.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = task.fileName == null || task.fileName.isEmpty()
                ? Uri.parse(task.url).getLastPathSegment() : task.fileName;
        File file = new File(dir != null ? dir : task.context.getCacheDir(), name == null ? "download" : name);
        new Thread(() -> {
            Throwable error = null;
            try (Response response = client.newCall(new Request.Builder().url(task.url).build()).execute()) {
                if (!response.isSuccessful()) throw new IllegalStateException("HTTP " + response.code());
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                    in.transferTo(out);
                }
            } catch (Exception e) {
                error = e;
            }
            Throwable result = error;
            if (task.listener != null) main.post(() -> task.listener.onResult(result, Uri.fromFile(file), task.url, task));
        }, "download").start();
        return true;
    }
}
