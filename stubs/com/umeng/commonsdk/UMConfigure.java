// Stand-in for Umeng's SDK set-up (com.umeng.commonsdk.UMConfigure), an analytics service: Maven
// Central serves the SDK (com.umeng.umsdk:common), but its classes fail Robolectric's bytecode
// verification. It keeps the app's settings and a device id of its own; it sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static boolean policyGranted;

    private UMConfigure() {
    }

    /** Remembers the app key and makes the device id that getUMIDString gives from now on. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("umid")) prefs.edit().putString("umid", UUID.randomUUID().toString()).apply();
        prefs.edit().putString("appkey", appKey).putString("channel", channel).apply();
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    /** The device id made at init; null before the SDK was initialised. */
    public static String getUMIDString(Context context) {
        return context.getSharedPreferences("umeng_standin", Context.MODE_PRIVATE).getString("umid", null);
    }
}
