// Stand-in for the Downloader library (com.download.library): not served by Maven Central; a download's settings.
package com.download.library;

public class Extra {
    protected String mUrl;
    protected boolean mQuickProgress;
    protected boolean mForceDownload;

    public String getUrl() {
        return mUrl;
    }

    public boolean isQuickProgress() {
        return mQuickProgress;
    }

    public boolean isForceDownload() {
        return mForceDownload;
    }
}
