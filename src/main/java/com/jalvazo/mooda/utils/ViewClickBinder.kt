package com.jalvazo.mooda.utils

import android.os.SystemClock
import android.view.View

/** Binds one click handler to several views, taking at most one click per interval (seconds). */
object ViewClickBinder {
    fun bind(listener: (View) -> Unit, intervalSeconds: Int, vararg views: View) {
        var last = 0L
        views.forEach { view ->
            view.setOnClickListener {
                val now = SystemClock.elapsedRealtime()
                if (now - last >= intervalSeconds * 1000L || last == 0L) {
                    last = now
                    listener(it)
                }
            }
        }
    }
}
