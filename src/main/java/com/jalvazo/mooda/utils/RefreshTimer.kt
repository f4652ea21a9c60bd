/*
 * Repeats a callback on the main looper every period (3 s by default) until stop or a null
 * callback. The first call comes one period after setCallback.
 */
package com.jalvazo.mooda.utils

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Calls its callback on the main thread every few seconds until stopped. */
class RefreshTimer(context: Context, private val periodMillis: Long = 3000L) {
    private val handler = Handler(context.mainLooper ?: Looper.getMainLooper())
    private var callback: (() -> Unit)? = null
    private val tick = object : Runnable {
        override fun run() {
            callback?.invoke()
            handler.postDelayed(this, periodMillis)
        }
    }

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
        // Drops any pending tick first, so repeated setCallback calls never stack timers.
        handler.removeCallbacks(tick)
        if (callback != null) handler.postDelayed(tick, periodMillis)
    }

    fun stop() = handler.removeCallbacks(tick)
}
