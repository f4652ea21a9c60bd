/*
 * Keeps at most one pending or loaded draw-feed ad per request key: preload registers an entry and
 * starts a load, and takeAd hands out a loaded ad once and stops tracking it. The map is only
 * touched under the lock, and destroy calls happen outside it, each wrapped in runCatching. A load
 * callback stores or removes only if its own entry object is still mapped, so a late result for an
 * entry dropped by clearExcept is destroyed instead of kept.
 */
package com.miroto.ad.views.ad

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.miroto.ad.AdManager
import com.miroto.ad.R
import com.miroto.ad.utils.ScreenUtils

internal object DrawAdPreloadManager {
    /**
     * An entry whose ad is null means its load is still in flight.
     */
    private val entries = mutableMapOf<String, Entry>()
    private val lock = Any()

    private data class Entry(
        val requestKey: String,
        val isNative: Boolean,
        var ad: TTDrawFeedAd? = null
    )

    fun preload(context: Context, requestKey: String, isNative: Boolean = false) {
        val entry = synchronized(lock) {
            // A duplicate key returns from preload itself, so no second request starts, and the
            // later isNative value is ignored.
            if (entries.containsKey(requestKey)) return
            Entry(requestKey, isNative).also { entries[requestKey] = it }
        }
        val mediaId = if (isNative) {
            context.getString(R.string.draw_native_media_id)
        } else {
            context.getString(R.string.draw_express_media_id)
        }
        loadAd(
            context = context,
            requestKey = requestKey,
            entry = entry,
            mediaId = mediaId,
        )
    }

    fun takeAd(requestKey: String): PreloadedDrawAd? {
        val ad = synchronized(lock) {
            // A missing or still-loading entry stays in place, so a later call can still take it.
            val entry = entries[requestKey] ?: return null
            val loaded = entry.ad ?: return null
            entries.remove(requestKey)
            loaded
        }
        return PreloadedDrawAd(
            drawFeedAd = ad,
            release = { },
        )
    }

    fun clearExcept(keepKeys: Set<String>) {
        val removed = synchronized(lock) {
            // An empty keepKeys removes every entry, including ones still loading.
            val toRemove = entries.filterKeys { it !in keepKeys }.values.toList()
            toRemove.forEach { entries.remove(it.requestKey) }
            toRemove
        }
        removed.forEach { entry ->
            runCatching { entry.ad?.destroy() }
        }
    }

    private fun loadAd(
        context: Context,
        requestKey: String,
        entry: Entry,
        mediaId: String,
    ) {
        val slot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
            .setAdCount(1)
            .build()

        AdManager.getTTAdManager().createAdNative(context).loadDrawFeedAd(slot, object : TTAdNative.DrawFeedAdListener {
            override fun onError(code: Int, message: String?) {
                Log.d("my_ad", "draw preload failed, $code, $message, key=$requestKey")
                removeAndDestroy(requestKey, entry)
            }

            override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
                val ad = ads?.firstOrNull()
                if (ad == null) {
                    Log.d("my_ad", "draw preload empty, key=$requestKey")
                    removeAndDestroy(requestKey, entry)
                    return
                }
                val active = synchronized(lock) {
                    // The identity check stops a stale callback from writing into a newer entry
                    // registered under the same key.
                    if (entries[requestKey] !== entry) return@synchronized false
                    entry.ad = ad
                    true
                }
                if (active) {
                    Log.d("my_ad", "draw preload ready, key=$requestKey")
                } else {
                    runCatching { ad.destroy() }
                }
            }
        })
    }

    private fun removeAndDestroy(requestKey: String, entry: Entry) {
        val removed = synchronized(lock) {
            // The identity check keeps a stale failure from removing a newer entry under the same
            // key.
            if (entries[requestKey] === entry) {
                entries.remove(requestKey)
            } else {
                null
            }
        }
        runCatching { removed?.ad?.destroy() }
    }
}
