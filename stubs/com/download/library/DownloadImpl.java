// Stand-in for the Downloader library (com.download.library): not served by Maven Central; the members the app calls.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Fetches each enqueued task on its own background thread into the app's Download cache folder. */
public class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public boolean enqueue(DownloadTask task) {
        if (task.context == null || task.getUrl() == null) {
            return false;
        }
        Thread thread = new Thread(() -> download(task), "download");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private void download(DownloadTask task) {
        File base = task.context.getExternalCacheDir() != null ? task.context.getExternalCacheDir() : task.context.getCacheDir();
        File dir = new File(base, "Download");
        String name = Uri.parse(task.getUrl()).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty() ? "download" : name);
        Throwable error = null;
        try {
            dir.mkdirs();
            try (InputStream in = new URL(task.getUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            error = e;
            file.delete();
        }
        Throwable result = error;
        if (task.listener != null) {
            main.post(() -> task.listener.onResult(result, Uri.fromFile(file), task.getUrl(), task));
        }
    }
}
