package com.miroto.mumulibrary.extentions

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * 后台线程域
 */
val backgroundScope : CoroutineScope by lazy { createBackgroundScope() }
/** IO 线程 */
val ioDispatcher : CoroutineDispatcher by lazy { createIoDispatcher() }
/** 异常处理器 */
val loggingHandler : LoggingHandler by lazy { createLoggingHandler() }
/**
 * Built on GlobalScope with no Job, so coroutines started here are top-level. They outlive any
 * screen or caller and cannot be cancelled through this scope. Uncaught failures go to
 * loggingHandler.
 */
private fun createBackgroundScope() : CoroutineScope { return GlobalScope + CoroutineName("background") + loggingHandler }
/**
 * Every IO helper in this file goes through this one shared Dispatchers.IO pool, which is sized
 * for blocking calls.
 */
private fun createIoDispatcher() : CoroutineDispatcher { return Dispatchers.IO }
private fun createLoggingHandler() : LoggingHandler {
    return LoggingHandler()
}
/**
 * 是否为后台线程
 *
 * @return [Boolean]
 */
fun isBackgroundThread() = Looper.myLooper() != Looper.getMainLooper()
/**
 * 在主线程执行
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Job]
 */
fun launchOnMain(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> Unit) = scope.launch(context = Dispatchers.Main, block = block)
/**
 * 在主线程执行(Lazy)
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Job]
 */
fun launchOnMainLazy(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> Unit) = scope.launch(context = Dispatchers.Main, start = CoroutineStart.LAZY, block = block)
/**
 * 在IO线程执行
 *
 * @param block 要执行的代码块
 * @return [Job]
 */
fun CoroutineScope.launchOnIo(block : suspend CoroutineScope.() -> Unit) = launch(context = ioDispatcher, block = block)
/**
 * 在IO线程执行(Lazy)
 *
 * @param block 要执行的代码块
 * @return [Job]
 */
fun CoroutineScope.launchOnIoLazy(block : suspend CoroutineScope.() -> Unit) = launch(context = ioDispatcher, start = CoroutineStart.LAZY, block = block)
/**
 * 在主线程执行
 *
 * @param block 要执行的代码块
 * @return [Job]
 */
fun CoroutineScope.launchOnMain2(block : suspend CoroutineScope.() -> Unit) = launch(context = Dispatchers.Main, block = block)
/**
 * 在主线程执行(Lazy)
 *
 * @param block 要执行的代码块
 * @return [Job]
 */
fun CoroutineScope.launchOnMainLazy2(block : suspend CoroutineScope.() -> Unit) = launch(context = Dispatchers.Main, start = CoroutineStart.LAZY, block = block)
/**
 * 在后台运行
 *
 * @param runnable 后台代码
 */
fun runOnBackground(runnable : Runnable) {
    // A thread with no Looper also counts as background here. From the main thread the runnable is
    // posted to ioDispatcher in backgroundScope, and this call returns before it runs. On any
    // other thread it runs synchronously on the caller.
    if (!isBackgroundThread()) {
        launchOnIo2 {
            runnable.run()
        }
    } else {
        // Exceptions here reach the caller, while those thrown in the launched branch go to
        // loggingHandler instead.
        runnable.run()
    }
}
/**
 * Lambda form of runOnBackground, with the same threading rules.
 */
fun runOnBackgroundBlock(runnable : () -> Unit) {
    runOnBackground(Runnable(runnable))
}
/**
 * 挂起在IO线程上
 *
 * 耗时操作皆需要用到此函数, 或在 suspend 函数中使用 yield()
 *
 * @param runnable 要挂起的代码块
 */
suspend fun suspendOnBackground(runnable : Runnable) = withContext(context = ioDispatcher) {
    // The caller suspends until the runnable returns, so blocking work here never holds the
    // caller's own thread.
    runnable.run()
}
/**
 * 挂起在IO线程上
 *
 * @param function 要挂起的代码块
 */
suspend fun <T> suspendOnBackground(function : suspend CoroutineScope.() -> T) : T = withContext(context = ioDispatcher, block = function)
/**
 * 挂起在Main线程上
 *
 * @param runnable
 */
suspend fun suspendOnMain(runnable : Runnable) {
    // When already on the main thread, run directly. Going through Dispatchers.Main would queue
    // the block behind pending main-thread work.
    if (isMainThread()) {
        runnable.run()
        return
    }
    withContext(context = Dispatchers.Main) {
        runnable.run()
    }
}
/**
 * 挂起在Main线程上
 *
 * @param function 要挂起的代码块
 */
suspend fun <T> suspendOnMain(function : suspend CoroutineScope.() -> T) : T = withContext(context = Dispatchers.Main, block = function)
/**
 * 开启在IO线程上的async协程
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Deferred]<[T]>
 */
fun <T> asyncOnIo(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> T) = scope.async(context = ioDispatcher, block = block)
/**
 * 开启在IO线程上的async协程
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Deferred]<[T]>
 */
fun <T> asyncOnIoLazy(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> T) = scope.async(context = ioDispatcher, start = CoroutineStart.LAZY, block = block)
/**
 * 开启在Main线程上的async协程
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Deferred]<[T]>
 */
fun <T> asyncOnMain(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> T) = scope.async(context = Dispatchers.Main, block = block)
/**
 * 开启在Main线程上的async协程
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Deferred]<[T]>
 */
fun <T> asyncOnMainLazy(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> T) = scope.async(context = Dispatchers.Main, start = CoroutineStart.LAZY, block = block)
/**
 * 开启在IO线程上的async协程
 *
 * @param block 要执行的代码块
 * @return [Deferred]<[T]>
 */
fun <T> CoroutineScope.asyncOnIo2(block : suspend CoroutineScope.() -> T) = async(context = ioDispatcher, block = block)
/**
 * 开启在IO线程上的async协程
 *
 * @param block 要执行的代码块
 * @return [Deferred]<[T]>
 */
fun <T> CoroutineScope.asyncOnIoLazy2(block : suspend CoroutineScope.() -> T) = async(context = ioDispatcher, start = CoroutineStart.LAZY, block = block)
/**
 * 开启在Main线程上的async协程
 *
 * @param block 要执行的代码块
 * @return [Deferred]<[T]>
 */
fun <T> CoroutineScope.asyncOnMain2(block : suspend CoroutineScope.() -> T) = async(context = Dispatchers.Main, block = block)
/**
 * 开启在Main线程上的async协程
 *
 * @param block 要执行的代码块
 * @return [Deferred]<[T]>
 */
fun <T> CoroutineScope.asyncOnMainLazy2(block : suspend CoroutineScope.() -> T) = async(context = Dispatchers.Main, start = CoroutineStart.LAZY, block = block)
/**
 * 在IO线程执行
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Job]
 */
fun launchOnIo2(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> Unit) = scope.launch(context = ioDispatcher, block = block)
/**
 * 在IO线程执行(Lazy)
 *
 * @param scope 协程域
 * @param block 挂起块
 * @return [Job]
 */
fun launchOnIoLazy2(scope : CoroutineScope = backgroundScope, block : suspend CoroutineScope.() -> Unit) = scope.launch(context = ioDispatcher, start = CoroutineStart.LAZY, block = block)

fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

/** Logs coroutine failures that nothing else handles. */
class LoggingHandler : kotlin.coroutines.AbstractCoroutineContextElement(kotlinx.coroutines.CoroutineExceptionHandler), kotlinx.coroutines.CoroutineExceptionHandler {
    override fun handleException(context: kotlin.coroutines.CoroutineContext, exception: Throwable) = Log.error(exception)
}
