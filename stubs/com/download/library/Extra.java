// Stand-in for Downloader (com.download.library): not served by Maven Central; the settings of a download.
package com.download.library;

public class Extra {
    protected String url;
    protected boolean quickProgress;
    protected boolean forceDownload;

    public String getUrl() {
        return url;
    }

    public void setQuickProgress(boolean quickProgress) {
        this.quickProgress = quickProgress;
    }

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }
}
