// Stand-in for Downloader (com.download.library): not served by Maven Central; one file to download and who to tell.
package com.download.library;

import android.content.Context;

public class DownloadTask extends Extra {
    Context context;
    String fileName;
    DownloadListenerAdapter listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The name to save under; a blank one takes the last part of the URL's path. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadListenerAdapter(DownloadListenerAdapter listener) {
        this.listener = listener;
    }
}
