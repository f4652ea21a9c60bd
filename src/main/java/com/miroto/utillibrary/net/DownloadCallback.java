package com.miroto.utillibrary.net;

/** Callback of an upload or a download, with progress. */
public abstract class DownloadCallback extends ResponseCallback {
    public abstract void onProgress(long current, long total, boolean doing);

    public abstract void onError(Exception e);

    public abstract void onFailure(String error, String message);

    public abstract void onFinish();

    public abstract void onSuccess(String result);
}
