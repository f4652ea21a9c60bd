// Stand-in for the Downloader library (com.download.library): not served by Maven Central; hears how a download ended.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {
    /** Called on the main thread with the error (null on success) and the file's URI. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
