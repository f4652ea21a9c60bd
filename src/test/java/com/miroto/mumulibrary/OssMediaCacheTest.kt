/*
 * Serves one fixed body from a local HttpServer and counts its requests to test
 * OssMediaCache.fetch. The cache is keyed by the key argument, so two URLs that differ only in
 * their Signature query share one download. A 404 response, or a null URL with nothing cached,
 * gives a null file.
 */
package com.miroto.mumulibrary

import android.os.Looper
import com.miroto.mumulibrary.oss.OssMediaCache
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class OssMediaCacheTest {
    private val requests = AtomicInteger()
    /**
     * Port 0 lets the system choose a free port, which is read back through server.address; each
     * test instance starts its own server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/live.mp4") { exchange ->
            requests.incrementAndGet()
            val body = "live-photo-bytes".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Stops the server after each test, with no delay.
     */
    @After
    fun stop() = server.stop(0)

    /**
     * Turns the callback into a blocking call by idling the main looper until the callback fires
     * or 10 seconds pass; a timeout also returns null.
     */
    private fun fetch(key: String, url: String?): File? {
        var result: File? = null
        var done = false
        OssMediaCache.fetch(RuntimeEnvironment.getApplication(), key, url) { result = it; done = true }
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun downloadsOnceThenServesTheCachedCopy() {
        val base = "http://127.0.0.1:${server.address.port}/live.mp4"
        val first = fetch(base, "$base?Signature=one")
        // The second fetch uses a different signed URL for the same key.
        val second = fetch(base, "$base?Signature=two")

        assertEquals("live-photo-bytes", first?.readText())
        assertEquals(first, second)
        // A single request proves the second call was served from the cache.
        assertEquals(1, requests.get())
    }

    @Test
    fun failedDownloadGivesNoFile() {
        // The server has no handler for this path, so it answers 404.
        val missing = "http://127.0.0.1:${server.address.port}/gone.mp4"
        assertNull(fetch(missing, missing))
        // A key with no cached copy and no URL cannot be fetched.
        assertNull(fetch("http://127.0.0.1/unsigned.mp4", null))
    }
}
