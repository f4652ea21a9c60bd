/*
 * Runs or schedules Runnables on the Android main thread through one lazily created Handler bound
 * to the main Looper. Each entry point first calls ensureHandler, then either runs the task inline
 * when already on the main thread or posts it. Posts can carry a token object so cancelCallbacks
 * can remove every pending post tagged with it.
 */
package com.jalvazo.time.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class MainThreadUtils {
    /**
     * Created once, under the class lock, by ensureHandler.
     */
    private static Handler mainHandler;

    private MainThreadUtils() {
    }

    public static void runOnMainThread(Runnable mainTask) {
        ensureHandler();
        // On the main thread the task runs synchronously, ahead of anything already queued; from
        // other threads it is queued behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainTask.run();
        } else {
            mainHandler.post(mainTask);
        }
    }

    public static void runOnMainThreadWithToken(Runnable mainTask, Object token) {
        ensureHandler();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainTask.run();
        } else {
            mainHandler.postAtTime(mainTask, token, SystemClock.uptimeMillis());
        }
    }

    public static void postDelayedOnMain(Runnable task, long delay) {
        ensureHandler();
        mainHandler.postAtTime(task, SystemClock.uptimeMillis() + delay);
    }

    public static void postDelayedWithToken(Runnable runnable, Object mToken, long delayTime) {
        ensureHandler();
        Message m = Message.obtain(mainHandler, runnable);
        m.obj = mToken;
        // Tagging the runnable with mToken lets cancelCallbacks(mToken) drop it before it runs.
        mainHandler.postAtTime(runnable, mToken,
                SystemClock.uptimeMillis() + delayTime);
    }

    private static void ensureHandler() {
        synchronized (MainThreadUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
    }

    public static void cancelCallbacks(Object token) {
        ensureHandler();
        // A null token removes every pending callback and message on the shared handler.
        mainHandler.removeCallbacksAndMessages(token);
    }
}
