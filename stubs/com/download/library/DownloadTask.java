// Stand-in for the Downloader library (com.download.library): not served by Maven Central; the members the app calls.
package com.download.library;

import android.content.Context;

/** One file to fetch: its URL, the context whose cache holds it and who hears the result. */
public class DownloadTask extends Extra {
    Context context;
    DownloadListenerAdapter listener;

    public DownloadTask setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DownloadTask setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public DownloadTask setQuickProgress(boolean quickProgress) {
        mQuickProgress = quickProgress;
        return this;
    }

    /** Downloads on any network; the stand-in never waits for Wi-Fi. */
    public DownloadTask setForceDownload(boolean force) {
        mForceDownload = force;
        return this;
    }

    public DownloadTask setDownloadListenerAdapter(DownloadListenerAdapter listener) {
        this.listener = listener;
        return this;
    }
}
