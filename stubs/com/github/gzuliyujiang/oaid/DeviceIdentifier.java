// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid): not served by Maven Central; a plain stand-in for the device-id service.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device ids without the phone makers' OAID services: OAID and IMEI are empty, Android ID comes
 * from the system settings, the pseudo ID from the build fields, and the GUID is a random UUID kept
 * in the app's preferences. The client id is the first non-empty of OAID, Android ID and GUID.
 */
public final class DeviceIdentifier {
    private static String guid;
    private static String clientId = "";

    private DeviceIdentifier() {
    }

    public static void register(Application application, IRegisterCallback callback) {
        callback.onComplete(getClientId(application), null);
    }

    public static String getOAID(Context context) {
        return "";
    }

    public static String getIMEI(Context context) {
        return "";
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getPseudoID() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(fields.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static synchronized String getGUID(Context context) {
        if (guid == null) {
            SharedPreferences preferences = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
            guid = preferences.getString("guid", null);
            if (guid == null) {
                guid = UUID.randomUUID().toString();
                preferences.edit().putString("guid", guid).apply();
            }
        }
        return guid;
    }

    /** The client id worked out at register time; empty before it. */
    public static String getClientId() {
        return clientId;
    }

    private static String getClientId(Context context) {
        String oaid = getOAID(context);
        String androidId = getAndroidID(context);
        clientId = !oaid.isEmpty() ? oaid : !androidId.isEmpty() ? androidId : getGUID(context);
        return clientId;
    }
}
