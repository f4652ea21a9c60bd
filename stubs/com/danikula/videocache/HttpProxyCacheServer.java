// Stand-in for AndroidVideoCache (com.danikula.videocache): not served by Maven Central; caches whole files instead of proxying streams.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Media cache: getProxyUrl gives the cached copy of a URL as a file URI once it has been fetched,
 * and until then the URL itself while a background download fills the cache. The oldest files go
 * when the cache outgrows its maximum size.
 */
public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    /**
     * The library's shutdown() and isCached() are absent here; this one daemon thread fetches one
     * file at a time and is never stopped.
     */
    private final ExecutorService downloads = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<String> pending = new HashSet<>();

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = new File(cacheDir, name(url));
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        synchronized (pending) {
            if (pending.add(url)) {
                downloads.execute(() -> download(url, cached));
            }
        }
        // Gives back the remote URL itself, so a player streams it from the network; the library
        // hands out a local proxy address that caches while it plays.
        return url;
    }

    private void download(String url, File target) {
        File partial = new File(cacheDir, target.getName() + ".download");
        try {
            cacheDir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (partial.renameTo(target)) {
                trim();
            }
        } catch (IOException e) {
            partial.delete();
        } finally {
            synchronized (pending) {
                pending.remove(url);
            }
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > maxCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            return String.format("%032x", new BigInteger(1, digest)) + (dot >= 0 ? path.substring(dot) : "");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
