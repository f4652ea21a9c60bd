/*
 * Lazily builds one shared logging handler, a background scope and the IO dispatcher, then offers
 * helpers that run work on the Main or IO dispatcher through launch, async or withContext. Launch
 * and async helpers use backgroundScope unless a scope is passed, while the receiver variants use
 * the caller's own scope. The lazy variants create a coroutine that waits until it is started,
 * joined or awaited. The blocking and suspending helpers compare the current Looper with the main
 * Looper to decide whether a thread hop is needed.
 */
package com.miroto.newapi.infrastructure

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

// Fields

private val loggingHandlerLazy = lazy { createLoggingHandler() }

/**
 * Created on first read; the default lazy mode is synchronized, so every caller shares one
 * instance.
 */
val loggingHandler: LoggingHandler get() = loggingHandlerLazy.value

private val backgroundScopeLazy = lazy { createBackgroundScope() }

/**
 * The first read also creates loggingHandler, because createBackgroundScope reads it.
 */
val backgroundScope: CoroutineScope get() = backgroundScopeLazy.value

private val ioDispatcherLazy = lazy { createIoDispatcher() }

val ioDispatcher: CoroutineDispatcher get() = ioDispatcherLazy.value

// Functions

val isMainThread: Boolean get() = Looper.myLooper() == Looper.getMainLooper()

/**
 * A thread without a Looper gets null here, which never equals the main Looper, so it counts as
 * off the main thread.
 */
val isOffMainThread: Boolean get() = Looper.myLooper() != Looper.getMainLooper()

private fun createLoggingHandler() = LoggingHandler()

private fun createIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

private fun createBackgroundScope(): CoroutineScope {
    // LoggingHandler is added with plus below, so it becomes one element of the scope's coroutine
    // context.
    val handler = loggingHandler

    // GlobalScope has an empty context, so this scope holds no Job and its coroutines get no
    // parent Job from it.
    return GlobalScope + CoroutineName("background") + handler
}

// CoroutineScope

fun launchOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job =
    scope.launch(context = Dispatchers.Main,
        block = block,
    )

/**
 * The returned Job runs nothing until start() or join() is called on it.
 */
fun launchLazyOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job =
    scope.launch(context = Dispatchers.Main,
        start = CoroutineStart.LAZY,
        block = block,
    )

/**
 * The returned Job can be ignored, since the coroutine is not tied to a caller's lifecycle when
 * the default scope is used.
 */
fun launchOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job =
    scope.launch(context = ioDispatcher,
        block = block,
    )

fun launchLazyOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job =
    scope.launch(context = ioDispatcher,
        start = CoroutineStart.LAZY,
        block = block,
    )

// Receiver variants
fun CoroutineScope.launchOnIoReceiver(
    block: suspend CoroutineScope.() -> Unit,
): Job =
    launch(context = ioDispatcher,
        block = block,
    )

fun CoroutineScope.launchLazyOnIoReceiver(
    block: suspend CoroutineScope.() -> Unit,
): Job =
    launch(context = ioDispatcher,
        start = CoroutineStart.LAZY,
        block = block,
    )

fun CoroutineScope.launchOnMainReceiver(
    block: suspend CoroutineScope.() -> Unit,
): Job =
    launch(context = Dispatchers.Main,
        block = block,
    )

fun CoroutineScope.launchLazyOnMainReceiver(
    block: suspend CoroutineScope.() -> Unit,
): Job =
    launch(context = Dispatchers.Main,
        start = CoroutineStart.LAZY,
        block = block,
    )

/**
 * Runs [runnable] on the IO dispatcher when called from the main thread,
 * otherwise runs it directly on the current thread.
 */
fun runOnBackground(
    runnable: Runnable,
) {
    // Only a call made on the main thread is handed off, and it returns at once without waiting.
    // On any other thread the runnable runs synchronously and blocks the caller until it finishes.
    if (!isOffMainThread) launchOnIo { runnable.run() } else runnable.run()
}

/**
 * Function-type variant of [runOnBackground].
 */
fun runOnBackgroundAction(
    runnable: () -> Unit
): Unit = runOnBackground(Runnable { runnable() })

/**
 * Always switches to the IO dispatcher, even off the main thread, and suspends until run()
 * returns.
 */
suspend fun suspendOnBackground(
    runnable: Runnable,
): Unit = withContext(ioDispatcher) { runnable.run() }

/**
 * Returns the block's result. An exception thrown by the block is rethrown to the caller.
 */
suspend fun <T> suspendOnBackgroundBlock(
    block: suspend CoroutineScope.() -> T,
): T = withContext(ioDispatcher, block)

// CoroutineContext

suspend fun suspendOnMain(
    runnable: Runnable,
) {
    // Running inline on the main thread skips a dispatch that would otherwise post the work and
    // suspend.
    if (isMainThread) {
        runnable.run()
        return
    }
    withContext(Dispatchers.Main) { runnable.run() }
}

/**
 * Unlike suspendOnMain, this always goes through Dispatchers.Main, even when already on the main
 * thread.
 */
suspend fun <T> suspendOnMainBlock(
    block: suspend CoroutineScope.() -> T,
): T = withContext(Dispatchers.Main, block)

// Async version

fun <T> asyncOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    scope.async(context = ioDispatcher,
        block = block,
    )

/**
 * The block first runs on await() or start(), and any exception it throws reaches the caller
 * through await().
 */
fun <T> asyncLazyOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    scope.async(context = ioDispatcher,
        start = CoroutineStart.LAZY,
        block = block,
    )

fun <T> asyncOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    scope.async(context = Dispatchers.Main,
        block = block,
    )

fun <T> asyncLazyOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    scope.async(context = Dispatchers.Main,
        start = CoroutineStart.LAZY,
        block = block,
    )

// Receiver variants

fun <T> CoroutineScope.asyncOnIoReceiver(
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    async(context = ioDispatcher,
        block = block,
    )

/**
 * The Deferred is a child of the receiver scope, so cancelling that scope also cancels it.
 */
fun <T> CoroutineScope.asyncLazyOnIoReceiver(
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    async(context = ioDispatcher,
        start = CoroutineStart.LAZY,
        block = block,
    )

/**
 * The result is available through await() from any coroutine.
 */
fun <T> CoroutineScope.asyncOnMainReceiver(
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    async(context = Dispatchers.Main,
        block = block,
    )

/**
 * Nothing is dispatched to the main thread until this Deferred is started or awaited.
 */
fun <T> CoroutineScope.asyncLazyOnMainReceiver(
    block: suspend CoroutineScope.() -> T,
): Deferred<T> =
    async(context = Dispatchers.Main,
        start = CoroutineStart.LAZY,
        block = block,
    )
