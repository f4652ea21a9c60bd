/*
 * Builds WeakReference instances and reads one from a coroutine, where a cleared reference ends
 * the call with a CancellationException instead of returning null.
 */
package com.miroto.mumulibrary.extentions

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

fun <T> createWeakReference(value: T): WeakReference<T> {
    return WeakReference(value)
}

/**
 * 扩展下weakReference的构造方法，本质和上面的扩展一样
 */
inline fun <reified T : Any> createWeakReferenceFrom(crossinline initializer: () -> T): WeakReference<T> {
    return createWeakReference(initializer())
}

/**
 * 挂起获取弱引用持有的对象，对象已被回收时以CancellationException恢复
 */
suspend fun <T> WeakReference<T>.await(): T = suspendCoroutine {
    // get() is read once, and the continuation resumes before the block returns, so the caller
    // never actually waits.
    val target = this.get()

    if (target != null) {
        it.resume(target)
    } else {
        it.resumeWithException(CancellationException())
    }
}
