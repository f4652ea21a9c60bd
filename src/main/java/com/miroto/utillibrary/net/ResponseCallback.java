package com.miroto.utillibrary.net;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the outcome of one HttpManager call. The send methods may be called on any thread; they
 * pass the outcome to the handler that HttpManager set, which calls the matching on-method.
 */
public abstract class ResponseCallback {
    /** 0 keeps the body as text, 1 streams it to a file. */
    public int requestType = 0;
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void onStart() {
    }

    private void send(int what, Object... data) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, data));
    }

    public void sendSuccess(Object result) {
        send(0, result);
    }

    /** With a throwable it is reported as an error, else as a failure with code and message. */
    public void sendFailure(int code, String message, Throwable e) {
        if (e != null) send(2, e);
        else send(1, code, message);
    }

    public void sendProgress(long current, long total, boolean doing) {
        send(3, current, total, doing);
    }

    public void sendFinish() {
        send(HttpManager.MSG_FINISH);
    }

    public void sendCancel() {
        send(HttpManager.MSG_CANCEL);
    }
}
