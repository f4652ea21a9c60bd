/*
 * Reads the app's own package data through PackageManager: the version code, the version name, and
 * values from the manifest's application metadata. Every method falls back to the application
 * context held by ActivityStackManager, so callers may leave out a Context. Only getVersionCode
 * catches failures; the other methods let lookup errors reach the caller.
 */
package com.jalvazo.diary.util

import android.content.Context
import android.content.pm.PackageManager
import com.miroto.mumulibrary.manager.ActivityStackManager

object AppInfoHelper {
    fun getVersionCode(context: Context = ActivityStackManager.getApplicationContext()): Int {
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: Exception) {
            // Any lookup failure yields 0, so a caller cannot tell a failure apart from a real
            // version code of 0.
            return 0
        }
    }

    fun getVersionName(context: Context = ActivityStackManager.getApplicationContext()): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @Throws(PackageManager.NameNotFoundException::class)
    fun getMetaDataString( key: String): String {
        return  ActivityStackManager.getApplicationContext()
            .packageManager
            .getApplicationInfo(
                 ActivityStackManager.getApplicationContext().packageName,
                PackageManager.GET_META_DATA
            )
            .metaData.getString(key, "")
    }

    fun getUmengChannel(
        content: Context =  ActivityStackManager.getApplicationContext()
    ): Int {
        val appInfo = content.packageManager.getApplicationInfo(
             ActivityStackManager.getApplicationContext().packageName,
            PackageManager.GET_META_DATA
        )
        // If the key is absent, the result is 0.
        return appInfo.metaData.getInt("UMENG_CHANNEL", 0)
    }
}
