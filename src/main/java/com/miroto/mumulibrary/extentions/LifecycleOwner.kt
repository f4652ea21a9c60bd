/*
 * Extension functions that tie coroutines and callbacks to a LifecycleOwner. The launch and async
 * helpers start work in a chosen scope and pass the resulting Job through onDestroy, so that
 * destroying the owner cancels it. The callback, post and postDelayed helpers send values through
 * a private MutableLiveData observed with the owner, so delivery follows LiveData's lifecycle
 * rules: it waits while the owner is inactive and stops once it is destroyed. Observer
 * registration is deferred through runOnMainThreadLater, because LiveData.observe and
 * Lifecycle.addObserver must run on the main thread.
 */
@file:JvmName("LifecycleOwner")

package com.miroto.mumulibrary.extentions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.miroto.mumulibrary.bus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.coroutines.Deferred

// ============================================
// Coroutine + Lifecycle 扩展
// ============================================

fun LifecycleOwner.launchOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return scope.launch(ioDispatcher, block = block).onDestroy(this)
}

fun LifecycleOwner.launchLazyOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    // A LAZY job does nothing until start() or join() is called. The destroy hook is still
    // attached now, so a job that was never started is also cancelled.
    return scope.launch(ioDispatcher, CoroutineStart.LAZY, block).onDestroy(this)
}

fun LifecycleOwner.launchOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return scope.launch(Dispatchers.Main, block = block).onDestroy(this)
}

fun LifecycleOwner.launchLazyOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return scope.launch(Dispatchers.Main, CoroutineStart.LAZY, block).onDestroy(this)
}

// ============================================
// Lifecycle 扩展函数
// ============================================

fun LifecycleOwner.runOnBackground(runnable: Runnable) {
    // Runs the runnable inline when already on a background thread; otherwise it is launched on
    // ioDispatcher with the default scope.
    if (!isBackgroundThread()) {
        launchOnIo { runnable.run() }
    } else {
        runnable.run()
    }
}

fun LifecycleOwner.runOnBackground(runnable: () -> Unit) {
    runOnBackground(Runnable(runnable))
}

@Keep
fun <T> LifecycleOwner.createCallback(callback: (T) -> Unit): (T) -> Unit {
    val data = MutableLiveData<T>()
    // Null values are dropped, so a null passed to the returned function never reaches callback.
    val observer = Observer<T> { if (it != null) callback(it) }

    runOnMainThreadLater { data.observe(this, observer) }
    // postValue merges values posted before the main thread handles them. If 1 and then 2 are
    // posted in quick succession, the observer may see only 2.
    return { data.postValue(it) }
}

@Keep
fun LifecycleOwner.createCallbackNoParams(callback: () -> Unit): () -> Unit {
    val data = MutableLiveData<Boolean>()
    val observer = Observer<Boolean> { callback() }

    runOnMainThreadLater { data.observe(this, observer) }
    return { data.postValue(true) }
}

@Keep
fun <T> LifecycleOwner.createCallbackNullable(callback: (T) -> Unit): (T) -> Unit {
    val data = MutableLiveData<Any?>()
    // The unchecked cast lets null pass through, unlike createCallback.
    val observer = Observer<Any?> { (callback as (Any?) -> Unit)(it) }

    runOnMainThreadLater { data.observe(this, observer) }
    return { data.postValue(it) }
}

fun <T> LifecycleOwner.asyncOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> {
    return scope.async(ioDispatcher, block = block).onDestroy(this)
}

// owner 销毁时自动取消该 Job
@Keep
fun <T : Job> T.onDestroy(owner: LifecycleOwner): T {
    val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            this@onDestroy.cancel()
        }
    }
    // The Job cancels itself when the owner reaches DESTROYED.
    runOnMainThreadLater { owner.lifecycle.addObserver(observer) }
    // Once the job completes or is cancelled, the observer is removed, so the lifecycle does not
    // keep it after the work ends.
    invokeOnCompletion { runOnMainThreadLater { owner.lifecycle.removeObserver(observer) } }
    return this
}

@Keep
fun LifecycleOwner.post(runnable: () -> Unit) {
    val data = MutableLiveData<Boolean>()
    val observer = Observer<Boolean> { runnable() }

    runOnMainThreadLater {
        // Observing before posting guarantees the single true value is delivered. It arrives only
        // when the owner is active and never arrives after the owner is destroyed.
        data.observe(this, observer)
        data.postValue(true)
    }
}

@Keep
fun LifecycleOwner.postDelayed(runnable: () -> Unit, time: Long) {
    val data = MutableLiveData<Boolean>()
    val observer = Observer<Boolean> { if (it) runnable() }

    // The launched job is tied to the owner, so destroying the owner cancels the pending delay and
    // the runnable never runs.
    launchOnMain {
        data.observe(this@postDelayed, observer)
        delay(time)
        data.postValue(true)
    }
}

fun <T> LifecycleOwner.asyncLazyOnIo(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> {
    return scope.async(ioDispatcher, CoroutineStart.LAZY, block).onDestroy(this)
}

fun <T> LifecycleOwner.asyncOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> {
    return scope.async(Dispatchers.Main, block = block).onDestroy(this)
}

fun <T> LifecycleOwner.asyncLazyOnMain(
    scope: CoroutineScope = backgroundScope,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> {
    return scope.async(Dispatchers.Main, CoroutineStart.LAZY, block).onDestroy(this)
}

@Keep
fun LifecycleOwner.postDelayed(time: Long, runnable: () -> Unit) {
    // Same as the other postDelayed, with the arguments swapped so the lambda can be passed as a
    // trailing block.
    this.postDelayed(runnable, time)
}

@Keep
fun <T> LifecycleOwner.registerLocalBroadcast(action: String, type: Class<T>, callback: (value: T) -> Unit) {
    LiveEventBus.get().with(action, type).observe(this, Observer(callback))
}

@Keep
inline fun <reified T> LifecycleOwner.registerLocalBroadcast(action: String, noinline callback: (value: T) -> Unit) {
    // Inline with reified T, so the class is taken from the type argument instead of a Class
    // parameter.
    LiveEventBus.get().with(action, T::class.java).observe(this, Observer(callback))
}

@Keep
fun LifecycleOwner.registerLocalBroadcast(action: String, callback: () -> Unit) {
    LiveEventBus.get().with(action).observe(this, Observer { callback() })
}
