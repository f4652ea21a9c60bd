package com.miroto.camera.common

import android.content.Context
import android.widget.Toast

/**
 * Central toast entry point.
 * When an interceptor is set, it receives the message instead of android.widget.Toast.
 */
object ToastDisplay {
    /**
     * Volatile so that an interceptor set on one thread is seen by show calls on others.
     */
    @Volatile
    var interceptor: ToastInterceptor? = null

    fun show(context: Context, message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        // intercept returns Unit, never null, so a set interceptor always suppresses the platform
        // toast.
        interceptor?.intercept(context, message, duration) ?: Toast.makeText(context, message, duration).show()
    }

    fun interface ToastInterceptor {
        fun intercept(context: Context, message: CharSequence, duration: Int)
    }
}
