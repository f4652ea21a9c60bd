/*
 * Keeps WebView data apart between processes of this app at startup. In the main process it kills
 * other processes of the same package whose name equals the main process name; in any other
 * process it gives WebView a data directory suffix built from the process name. The process name
 * comes from Application.getProcessName on API 28 and above, or else from the running process list
 * matched by pid.
 */
package com.jalvazo.diary.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

object WebViewDataDirectoryGuard {
    fun guardDataDirectory(application: Application) {
        // If the name cannot be resolved, nothing is changed.
        val processName = getCurrentProcessName(application) ?: return
        val packageName = application.packageName
        if (processName == packageName) {
            // 主进程：结束属于本应用、进程名相同的其他进程
            killOtherProcesses(application, processName)
            return
        }

        // 非主进程使用独立的 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(buildDataDirectorySuffix(processName, packageName))
        }
    }

    private fun getCurrentProcessName(application: Application): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { return it }
        }
        val pid = Process.myPid()
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Returns null when no running process entry has this pid or the ActivityManager is
        // unavailable.
        return activityManager
            ?.runningAppProcesses
            ?.firstOrNull { it.pid == pid }
            ?.processName
    }

    private fun killOtherProcesses(application: Application, currentProcessName: String) {
        val currentPid = Process.myPid()
        val activityManager =
            application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager
            ?.runningAppProcesses
            ?.asSequence()
            ?.filter { it.pid != currentPid && it.processName == currentProcessName }
            ?.filter { process -> process.pkgList?.any { it == application.packageName } == true }
            ?.forEach { process ->
                Process.killProcess(process.pid)
            }
    }

    private fun buildDataDirectorySuffix(processName: String, packageName: String): String {
        // Example: "com.jalvazo.diary:web" becomes ":web", then ".web". An empty result becomes
        // "main".
        val suffix = processName
            .removePrefix(packageName)
            .replace(':', '.')
            .ifEmpty { "main" }
        // Any character outside letters, digits, underscore, hyphen and dot becomes an underscore,
        // so "my app:web" gives "my_app.web".
        return suffix.replace(Regex("[^A-Za-z0-9_\\-.]"), "_")
    }
}
