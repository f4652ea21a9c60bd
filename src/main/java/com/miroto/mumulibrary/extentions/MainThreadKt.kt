package com.miroto.mumulibrary.extentions

import android.os.Handler
import android.os.Looper

/**
 * Handler绑定的线程
 */
// 懒加载主线程Handler
val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())  // 绑定到应用的主线程
}

fun removeCallbacks2(runnable: Runnable) {
    mainHandler.removeCallbacks(runnable)
}


/**
 * 是否在主线程
 */
fun mainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * 如果当前在主线程则直接执行，否则切到主线程
 */
fun runOnMainThread(runnable: Runnable): Runnable {
    // Runs synchronously when already on the main looper; otherwise it is queued. The returned
    // runnable can be passed to removeCallbacks2 to cancel a pending post.
    return if (mainThread()) {
        runnable.run()
        runnable
    } else {
        mainHandler.post(runnable)
        runnable
    }
}

/**
 * 切到主线程运行
 */
fun runOnMainThreadLater(runnable: () -> Unit): Runnable {
    // This also runs immediately on the main thread. Off it, the returned wrapper is the object
    // that was posted.
    return if (mainThread()) {
        val r = Runnable { runnable() }
        r.run()
        r
    } else {
        runOnMainThread(runnable.let { Runnable { it() } })
    }
}

/** Runs [runnable] on the main thread, after what is queued there now. */
fun post(runnable: () -> Unit) {
    mainHandler.post(runnable)
}

/** Runs [runnable] on the main thread after [time] milliseconds. */
fun postDelayed(time: Long, runnable: () -> Unit) {
    mainHandler.postDelayed(runnable, time)
}
