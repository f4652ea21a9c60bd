/*
 * Preloads full-screen video ads into a map keyed by position, so that
 * VideoAdManager.showFullScreenAd can show one without loading it first. A request claims its
 * position in the loading set, and that claim is freed on an SDK error or on the cached callback;
 * a null cached ad frees it without filling the slot. Taking an ad removes it, and the position
 * stays empty until cacheAd or preload runs again.
 */
package com.miroto.ad.adpool

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.miroto.ad.AdManager
import com.miroto.ad.R
import java.util.concurrent.ConcurrentHashMap

/**
 * 全屏广告预加载池：每个广告位最多缓存一条，取走后需再次加载
 */
object AdPoolCache {
    private val ads = ConcurrentHashMap<Int, TTFullScreenVideoAd>()
    private val loading = ConcurrentHashMap.newKeySet<Int>()

    fun preload(context: Context, position: Int) = cacheAd(context, position)

    /** 该广告位已有缓存或正在加载时不再请求 */
    fun cacheAd(context: Context, position: Int) {
        if (ads.containsKey(position) || !loading.add(position)) return
        val adSlot = AdSlot.Builder().setCodeId(context.getString(R.string.full_media_id)).setOrientation(1).build()
        AdManager.getTTAdManager().createAdNative(context.applicationContext).loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                Log.d("my_ad", "full screen preload failed, position=$position, $code, $message")
                loading.remove(position)
            }

            // The ad enters the pool only through onFullScreenVideoCached(ad); this load callback
            // does not store it.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}

            override fun onFullScreenVideoCached() {}

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                loading.remove(position)
                if (ad != null) ads[position] = ad
            }
        })
    }

    fun hasFullScreenAd(position: Int): Boolean = ads.containsKey(position)

    fun takeFullScreenAd(position: Int): TTFullScreenVideoAd? = ads.remove(position)

    /** 释放该广告位仍缓存的广告 */
    fun release(context: Context, position: Int) {
        ads.remove(position)?.mediationManager?.destroy()
    }
}
