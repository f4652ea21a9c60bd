/*
 * Measures how long a lifecycle stays resumed. resumedAt marks the start of the current resumed
 * stretch (-1 while not running), counted holds the earlier stretches, and getElapsedTime adds the
 * two. While resumed, a main-thread runnable reposts itself each second and sends listeners the
 * seconds within the current minute. Pausing stops the ticks and banks the stretch. Destroy
 * removes the observer and reports the total seconds through onFloatRemoved.
 */
package com.miroto.mumulibrary.tool

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts the time that [lifecycle] spends resumed, ticking once a second while it is. Each tick
 * reports the seconds into the current minute against a minute, so a progress ring fills once a
 * minute; the timer ends when the lifecycle is destroyed.
 */
class Timer(private val lifecycle: Lifecycle, private val id: String) : Timer2 {
    private val listeners = CopyOnWriteArrayList<Timer2.FloatProgressListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var counted = 0L
    private var resumedAt = -1L

    private val tick = object : Runnable {
        override fun run() {
            // For example, 125300 ms gives 125 s, and 125 % 60 = 5, so the ring shows 5 of 60.
            val seconds = (getElapsedTime() / 1000 % ROUND_SECONDS).toFloat()
            listeners.forEach { it.onProgressChanged(seconds, ROUND_SECONDS, ROUND_SECONDS, id) }
            handler.postDelayed(this, 1000)
        }
    }

    private val observer: LifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                resumedAt = SystemClock.elapsedRealtime()
                // The first tick comes a second after resuming, not at once.
                handler.postDelayed(tick, 1000)
            }
            Lifecycle.Event.ON_PAUSE -> pause()
            Lifecycle.Event.ON_DESTROY -> {
                lifecycle.removeObserver(observer)
                val seconds = (getElapsedTime() / 1000).toFloat()
                listeners.forEach { it.onFloatRemoved(seconds, ROUND_SECONDS, 0f, id) }
            }
            else -> Unit
        }
    }

    init {
        lifecycle.addObserver(observer)
    }

    private fun pause() {
        handler.removeCallbacks(tick)
        // The guard keeps a pause with no recorded resume from adding anything.
        if (resumedAt >= 0) counted += SystemClock.elapsedRealtime() - resumedAt
        resumedAt = -1L
    }

    /**
     * The returned function ignores its own argument and always tests the current elapsed time.
     */
    override fun observeTicks(filter: (Long) -> Boolean): (Long) -> Boolean = { filter(getElapsedTime()) }

    override fun getElapsedTime(): Long =
        counted + if (resumedAt >= 0) SystemClock.elapsedRealtime() - resumedAt else 0L

    override fun addListener(listener: Timer2.FloatProgressListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: Timer2.FloatProgressListener) {
        listeners.remove(listener)
    }

    private companion object {
        const val ROUND_SECONDS = 60f
    }
}
