/*
 * A process-wide singleton maps each key to one Channel, created on first request. Every caller
 * with the same key shares that channel, whatever type it asks for. A Channel counts its setValue
 * calls and wraps each observer, so the observer sees only values set after it subscribed.
 */
package com.miroto.mumulibrary.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * In-process event bus: one channel per key. An observer gets only the values posted after it
 * subscribed, so a stale event (such as "recreate") is never replayed to a new screen.
 */
class LiveEventBus private constructor() {

    private val channels = HashMap<String, Channel<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): Channel<T> =
        channels.getOrPut(key) { Channel() } as Channel<T>

    fun with(key: String): Channel<Any?> = with(key, Any::class.java) as Channel<Any?>

    class Channel<T> : MutableLiveData<T>() {
        // Bumped on every setValue, including the ones that post and postDelayed end in.
        private var version = 0
        private val wrappers = HashMap<Observer<in T>, Observer<T>>()

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        /** Delivers on the main thread, from any thread. */
        fun post(value: T) = postValue(value)

        fun set(value: T) = setValue(value)

        fun postDelayed(value: T, delayMillis: Long) {
            Handler(Looper.getMainLooper()).postDelayed({ setValue(value) }, delayMillis)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner, wrap(observer))
        }

        override fun observeForever(observer: Observer<in T>) {
            super.observeForever(wrap(observer))
        }

        override fun removeObserver(observer: Observer<in T>) {
            // The caller may hand in either its own observer or the wrapper, so both lookups are
            // tried.
            val wrapper: Observer<in T> = wrappers.remove(observer) ?: observer
            wrappers.entries.removeAll { it.value === observer }
            super.removeObserver(wrapper)
        }

        private fun wrap(observer: Observer<in T>): Observer<T> {
            val since = version
            // A value reaches the observer only if version has moved past since. Observing with
            // the same observer again reuses its first wrapper, and with it the first starting
            // version.
            return wrappers.getOrPut(observer) { Observer { if (version > since) observer.onChanged(it) } }
        }
    }

    companion object {
        private val bus = LiveEventBus()

        @JvmStatic
        fun get(): LiveEventBus = bus
    }
}
