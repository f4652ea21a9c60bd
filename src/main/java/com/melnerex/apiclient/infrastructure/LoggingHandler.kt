package com.melnerex.apiclient.infrastructure

import android.util.Log
import androidx.annotation.Keep
import com.miroto.mumulibrary.boot.BootConfig
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

@Keep
class LoggingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // Cancellation is normal coroutine shutdown, so it is printed but not logged as an error.
        if (exception !is CancellationException) {
            Log.e("LoggingHandler", exception.message, exception)
        }

        val thread = Thread.currentThread()
        if (!BootConfig.isDebug()) {
            // Outside debug mode, replace the thread's uncaught exception handler with one
            // that restores the previous handler and passes the exception on to it.
            val handler = thread.uncaughtExceptionHandler
            // Each handled exception installs a one-shot handler that restores what was there
            // and hands the next uncaught exception on this thread to it.
            thread.uncaughtExceptionHandler = if (handler == null) {
                ResetUncaughtHandler.instance
            } else {
                Thread.UncaughtExceptionHandler { t, e ->
                    t.uncaughtExceptionHandler = handler
                    handler.uncaughtException(t, e)
                }
            }
        }
    }


    // Only used to replace the uncaught handler of current thread.
    private class ResetUncaughtHandler : Thread.UncaughtExceptionHandler {

        /**
         * With null, later uncaught exceptions fall through to the thread group and default
         * handler.
         */
        override fun uncaughtException(t: Thread, e: Throwable) {
            t.uncaughtExceptionHandler = null // Reset the uncaught exception handler to NULL.
            t.uncaughtExceptionHandler.uncaughtException(t, e)
        }

        companion object {
            val instance = ResetUncaughtHandler()
        }
    }
}
