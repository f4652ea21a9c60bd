package com.miroto.newapi.infrastructure

import android.util.Log
import androidx.annotation.Keep
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that prints and logs the caught exception.
 * Off the main thread it temporarily replaces the current thread's uncaught exception handler,
 * so that the next uncaught exception on that thread restores (or clears) the handler and is passed on.
 */
@Keep
class LoggingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    /**
     * Used when no handler was set; it sets the handler back to null and passes the exception on.
     */
    private object ClearingExceptionHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            t.uncaughtExceptionHandler = null
            t.uncaughtExceptionHandler.uncaughtException(t, e)
        }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // 此处打印出的是协程内被捕抓的原始异常
        exception.printStackTrace()
        // Cancellation is printed but not logged.
        if (exception !is CancellationException) {
            Log.e("LoggingHandler", exception.message, exception)
        }

        // 当前线程
        val mainThread = Thread.currentThread()
        // The main thread's handler is left unchanged.
        if (!isMainThread) {
            // Copy the original handler for later
            val originalHandler = mainThread.uncaughtExceptionHandler
            // The replacement handles only the next uncaught exception on this thread: it
            // reinstalls the original handler and passes that exception on to it.
            mainThread.uncaughtExceptionHandler = if (originalHandler == null) {
                // No handler was set: clear it again on the next uncaught exception
                ClearingExceptionHandler
            } else {
                // Restore the original handler on the next uncaught exception
                Thread.UncaughtExceptionHandler { t, e ->
                    t.uncaughtExceptionHandler = originalHandler
                    originalHandler.uncaughtException(t, e)
                }
            }
        }
    }
}
