// Stand-in for ShareSDK (cn.sharesdk): not served by Maven Central; a plain stand-in for the sign-in and share service: every sign-in fails.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * A sign-in platform that can't reach its app or server: showUser reports an error to the listener
 * on the main thread, so no user is ever signed in.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Nothing is stored, so there is no account to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    /** The stand-in has no client app either way. */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                target.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available")));
    }
}
