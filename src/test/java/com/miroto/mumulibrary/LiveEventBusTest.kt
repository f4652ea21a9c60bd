/*
 * Checks LiveEventBus channels in two ways. Posted values reach an observer until it is removed. A
 * new observer does not receive a value set before it subscribed.
 */
package com.miroto.mumulibrary

import androidx.lifecycle.Observer
import com.miroto.mumulibrary.bus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class LiveEventBusTest {
    @Test
    fun deliversPostedValuesUntilRemoved() {
        val received = mutableListOf<String>()
        val observer = Observer<String> { received.add(it) }
        val channel = LiveEventBus.get().with("bus_test", String::class.java)
        channel.observeForever(observer)

        channel.post("first")
        // Runs the main looper so the posted value is delivered before the observer is removed.
        shadowOf(Looper.getMainLooper()).idle()
        // Removal goes through a second with call on the same key and type, so the test relies on
        // that call reaching the same observers.
        LiveEventBus.get().with("bus_test", String::class.java).removeObserver(observer)
        // Posted after removal, so it must never reach received.
        channel.post("second")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("first"), received)
    }

    @Test
    fun newObserverDoesNotGetEarlierValue() {
        val channel = LiveEventBus.get().with("bus_sticky_test", Boolean::class.javaObjectType)
        // set delivers at once and needs no looper idle. javaObjectType gives java.lang.Boolean
        // rather than the primitive boolean.
        channel.set(true)
        val received = mutableListOf<Boolean>()
        channel.observeForever { received.add(it) }
        channel.set(false)

        assertEquals(listOf(false), received)
    }
}
