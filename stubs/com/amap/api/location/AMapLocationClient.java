// Stand-in for the AMap location SDK (com.amap.api.location): not served by Maven Central and a
// location service; it keeps the privacy consent the app reports.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {
    private static boolean privacyShown, privacyContained, privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
