/*
 * Writes the app's debug and error messages to logcat under one tag, and passes each non-null
 * error on to the reporter set in BootConfig, if there is one. The top-level functions are
 * shortcuts that all end in Log.error or Log.print.
 */
package com.miroto.mumulibrary.extentions

import com.miroto.mumulibrary.boot.BootConfig
import com.miroto.mumulibrary.manager.ActivityStackManager

/** The app's logcat logger. */
object Log {
    private const val TAG = "mumu"

    @JvmStatic
    fun error(t: Throwable?) {
        android.util.Log.e(TAG, t?.message ?: "error", t)
        val reporter = BootConfig.errorReporter
        // runCatching keeps a reporter that throws from breaking out of the logging call.
        if (t != null && reporter != null) runCatching { reporter(ActivityStackManager.getApplicationContext(), t) }
    }

    @JvmStatic
    fun print(message: Any?) {
        android.util.Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun loge(message: String, t: Throwable?) {
        android.util.Log.e(TAG, message, t)
    }
}

/**
 * The extension and the plain logError both compile to a static method taking one Throwable, so
 * this JVM name keeps the two apart.
 */
@JvmName("logErrorOf")
fun Throwable?.logError() = Log.error(this)

fun logError(t: Throwable?) = Log.error(t)

@JvmName("logOf")
fun Any?.log() = Log.print(this)

fun log(message: Any?) = Log.print(message)
