/*
 * Groups app-wide helpers: per-key daily counters, per-key "used today" markers, package version
 * and manifest meta-data lookups, the clipboard and a foreground check. A daily counter is a
 * TodayCountData (timestamp plus count) stored as JSON in an SPDefault preference under the
 * caller's key. incrementDailyCount, setDailyCount and getDailyCount all read it through
 * loadTodayCount and test its timestamp with isSameDay, so a record from an earlier calendar day
 * counts as zero. The writers then persist through saveTodayCount. Used-today markers store a bare
 * millisecond timestamp under their own key and are read back with the same day test.
 */
package com.miroto.mumulibrary.utils

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.miroto.mumulibrary.data.TodayCountData
import com.miroto.mumulibrary.extentions.SPDefault
import com.miroto.mumulibrary.extentions.fromJson
import com.miroto.mumulibrary.extentions.toJson
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.util.Calendar
import java.util.Date

object AppUtil {

    /**
     * With no record, or one from another day, this writes a fresh record with count 1 and the
     * current time. On the same day it only bumps the count and keeps the first timestamp of the
     * day. Example: a record saved yesterday with count 5 becomes count 1 today, and a second call
     * today makes it 2.
     */
    fun incrementDailyCount(key: String) {
        var uncountUid = loadTodayCount(key)
        if (uncountUid == null) {
            uncountUid = TodayCountData(System.currentTimeMillis(), 1)
            saveTodayCount(key, uncountUid)
        } else {
            if (!isSameDay(uncountUid.time)) {
                uncountUid = TodayCountData(System.currentTimeMillis(), 1)
                saveTodayCount(key, uncountUid)
            } else {
                uncountUid.count++
                saveTodayCount(key, uncountUid)
            }
        }
    }

    /**
     * This method only reads and never writes. Both a missing record and a stale one give 0, so
     * the counter resets without anything being stored.
     */
    fun getDailyCount(key: String): Long {
        val uncountUid = loadTodayCount(key)
        return if (uncountUid == null) {
            0L
        } else {
            if (!isSameDay(uncountUid.time)) {
                0L
            } else {
                uncountUid.count
            }
        }
    }

    private fun loadTodayCount(order: String): TodayCountData? {
        // The delegate reads the preference named by order, and an empty stored string is treated
        // as no record.
        val todayCountDataStr by SPDefault({ order }, String::class.java, "")
        if (todayCountDataStr.isEmpty()) {
            return null
        } else {
            return fromJson(todayCountDataStr, TodayCountData::class.java)
        }
    }

    /**
     * Both timestamps are compared by year, month and day of month in the default Calendar time
     * zone. The same Calendar is reused: today's fields are read before setTime moves it to time.
     * Example: 23:59 and 00:01 of the next day compare as different days.
     */
    private fun isSameDay(time: Long): Boolean {
        val tmpNow = Calendar.getInstance()
        val nowYear = tmpNow.get(Calendar.YEAR)
        val nowMonth = tmpNow.get(Calendar.MONTH)
        val nowDay = tmpNow.get(Calendar.DAY_OF_MONTH)
        val date = Date(time)
        tmpNow.setTime(date)
        val tmpTodayYear = tmpNow.get(Calendar.YEAR)
        val tmpTodayMonth = tmpNow.get(Calendar.MONTH)
        val tmpTodayDay = tmpNow.get(Calendar.DAY_OF_MONTH)
        return nowYear == tmpTodayYear && nowMonth == tmpTodayMonth && nowDay == tmpTodayDay

    }

    private fun saveTodayCount(order: String, todayCountData: TodayCountData) {
        // Assigning to the delegated var goes through SPDefault's setter, which writes the JSON
        // under the same key that loadTodayCount reads.
        var todayCountDataStr by SPDefault({ order }, String::class.java, "")
        todayCountDataStr = todayCountData.toJson()
    }

    /**
     * This mirrors incrementDailyCount but stores count as given. A missing or stale record is
     * replaced by one stamped with the current time, while a same-day record keeps its original
     * timestamp.
     */
    fun setDailyCount(key: String, count: Long) {
        var uncountUid = loadTodayCount(key)
        if (uncountUid == null) {
            uncountUid = TodayCountData(System.currentTimeMillis(), count)
            saveTodayCount(key, uncountUid)
        } else {
            if (!isSameDay(uncountUid.time)) {
                uncountUid = TodayCountData(System.currentTimeMillis(), count)
                saveTodayCount(key, uncountUid)
            } else {
                uncountUid.count = count
                saveTodayCount(key, uncountUid)
            }
        }
    }

    fun copyToClipboard(content: String) {
        val clipboardManager =
            ActivityStackManager.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries a null label and the plain text. It is set through the application
        // context, so no Activity is needed.
        val clipData = ClipData.newPlainText(null, content)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * Any exception from the package lookup yields 0 instead of propagating.
     */
    fun getVersionCode(context: Context = ActivityStackManager.getApplicationContext()): Int {
        try {
            val packageInfo: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * If the package lookup throws, an empty string is returned.
     */
    fun getVersionName(context: Context = ActivityStackManager.getApplicationContext()): String {
        try {
            val packageInfo: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            return "${packageInfo.versionName}".ifEmpty { "" }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Reads the integer meta-data UMENG_CHANNEL, with 0 when the key is absent. The package name
     * always comes from the application context, even when a different context is passed.
     */
    fun getUmengChannel(content: Context = ActivityStackManager.getApplicationContext()): Int {
//        获取友盟渠道号
        val info = content.packageManager.getApplicationInfo(
            ActivityStackManager.getApplicationContext().packageName,
            PackageManager.GET_META_DATA
        )
        val umengChanel = info.metaData.getInt("UMENG_CHANNEL", 0)
        return umengChanel
    }

    /**
     * True only when time falls in the current year and month on an earlier day of the month, and
     * 0 is rejected outright. Example: if today is the 15th, a time on the 3rd of this month gives
     * true, while today or any day of last month gives false.
     */
    fun isSameMonthLaterDay(time: Long): Boolean {
        if (time == 0L) {
            return false
        }

        val tmpNow = Calendar.getInstance()
        val nowYear = tmpNow.get(Calendar.YEAR)
        val nowMonth = tmpNow.get(Calendar.MONTH)
        val nowDay = tmpNow.get(Calendar.DAY_OF_MONTH)
        val date = Date(time)
        tmpNow.setTime(date)
        val tmpTodayYear = tmpNow.get(Calendar.YEAR)
        val tmpTodayMonth = tmpNow.get(Calendar.MONTH)
        val tmpTodayDay = tmpNow.get(Calendar.DAY_OF_MONTH)
        return nowYear == tmpTodayYear && nowMonth == tmpTodayMonth && nowDay > tmpTodayDay

    }

    /**
     * A missing key yields the empty default, not null.
     */
    fun getMetaDataString(key: String): String {
        val info = ActivityStackManager.getApplicationContext().packageManager.getApplicationInfo(
            ActivityStackManager.getApplicationContext().packageName,
            PackageManager.GET_META_DATA
        )
        val data = info.metaData.getString(key, "")
        return data
    }

    fun getMetaDataInt(key: String): Int {
        val info = ActivityStackManager.getApplicationContext().packageManager.getApplicationInfo(
            ActivityStackManager.getApplicationContext().packageName,
            PackageManager.GET_META_DATA
        )
        // A missing key yields 0.
        val data = info.metaData.getInt(key, 0)
        return data
    }

    fun isPackageInstalled(context: Context, pkgName: String): Boolean {
        // getPackageInfo throws when the package cannot be found, which is turned into false here.
        return try {
            context.getPackageManager().getPackageInfo(pkgName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Starts by assuming the app is in the background and clears that only if a process of
     * foreground importance lists this app's package name.
     */
    fun isAppInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.runningAppProcesses
        var isInBackground = true
        for (appProcess in tasks) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (activeName in appProcess.pkgList) {
                    if (activeName == context.packageName) {
                        isInBackground = false
                    }
                }
            }
        }
        return isInBackground
    }

    /**
     * 是否今天使用了
     */
    fun wasUsedToday(key: String): Boolean {
        // The key holds a millisecond timestamp, and the 0 default means the marker was never set.
        val todayData by SPDefault({ key }, Long::class.javaObjectType, 0L)
        if (todayData==0L){
            return false
        }else {
            return isSameDay(todayData)
        }
    }


    /**
     * 标记今天已使用
     */
    fun markTodayUsed(key: String) {
        var todayData by SPDefault({ key }, Long::class.javaObjectType, 0L)
        // Stores the current time, which wasUsedToday later tests with isSameDay, so the marker
        // expires at the next calendar day.
        todayData = System.currentTimeMillis()
    }
}
