// Stand-in for Downloader (com.download.library): not served by Maven Central; told how a download ended.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    /** [throwable] is null when the file at [path] is complete. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
