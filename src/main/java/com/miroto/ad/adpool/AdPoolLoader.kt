/*
 * Preloads rewarded video ads per position for VideoAdManager.loadRewardAd to take before it falls
 * back to a live load. A request claims the position in the loading set, and the claim is freed on
 * error or on the cached callback, which is the only place an ad enters the map. Taking an ad
 * removes it, so the next show for that position loads live unless preload runs again.
 */
package com.miroto.ad.adpool

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.miroto.ad.AdManager
import com.miroto.ad.R
import java.util.concurrent.ConcurrentHashMap

/**
 * 激励广告预加载池：每个广告位最多缓存一条，取走后需再次加载
 */
object AdPoolLoader {
    private val ads = ConcurrentHashMap<Int, TTRewardVideoAd>()
    private val loading = ConcurrentHashMap.newKeySet<Int>()

    fun preload(context: Context, position: Int) = loadAd(context, position)

    /** 该广告位已有缓存或正在加载时不再请求 */
    fun loadAd(context: Context, position: Int) {
        if (ads.containsKey(position) || !loading.add(position)) return
        // The code id is always reward_media_id, the same one a live load with allowFallback true
        // uses.
        val adSlot = AdSlot.Builder().setCodeId(context.getString(R.string.reward_media_id)).setOrientation(1).build()
        AdManager.getTTAdManager().createAdNative(context.applicationContext).loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                Log.d("my_ad", "reward preload failed, position=$position, $code, $message")
                loading.remove(position)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {}

            override fun onRewardVideoCached() {}

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                loading.remove(position)
                if (ad != null) ads[position] = ad
            }
        })
    }

    fun hasRewardAd(position: Int): Boolean = ads.containsKey(position)

    fun takeRewardAd(position: Int): TTRewardVideoAd? = ads.remove(position)
}
