/*
 * Static helpers for checking whether any activity handles an intent, opening a URL and building
 * an app-store details intent.
 */
package com.jalvazo.diary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtils {

    public static boolean isNotResolvable(Context c, Intent intent) {
        List<ResolveInfo> resInfo = c.getPackageManager().queryIntentActivities(intent, 0);
        return resInfo == null || resInfo.size() <= 0;
    }

    public static void openUrl(Context c, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a non-activity context start it; with no handler, startActivity
        // throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public static Intent buildMarketIntent(Context c, String pkgName) {
        String url = "market://details?id=" + pkgName;
        // Built but not started here.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
