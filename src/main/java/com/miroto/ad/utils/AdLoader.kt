/*
 * Loads draw feed ads through the shared TTAdManager, sized to the full screen, and holds at most
 * one spare between calls. A non-forced call hands over and clears the spare without making a
 * request. Any request that returns a second ad destroys the old spare and keeps the new one.
 */
package com.miroto.ad.utils

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.miroto.ad.AdManager
import com.miroto.ad.R

/**
 * Draw 信息流广告加载：每次请求两条，一条交给调用方，另一条留作下一屏的缓存
 */
object AdLoader {
    private var cachedDrawAd: TTDrawFeedAd? = null

    /** 取走缓存的广告，没有时为 null */
    fun getCachedDrawAd(): TTDrawFeedAd? = cachedDrawAd.also { cachedDrawAd = null }

    /** force 为 true 时不用缓存，直接请求 */
    fun loadDrawAd(context: Context, force: Boolean, onLoaded: (TTDrawFeedAd?) -> Unit) {
        if (!force) getCachedDrawAd()?.let { onLoaded(it); return }
        val slot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.draw_express_media_id))
            .setImageAcceptedSize(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
            .setAdCount(2)
            .build()
        AdManager.getTTAdManager().createAdNative(context).loadDrawFeedAd(slot, object : TTAdNative.DrawFeedAdListener {
            override fun onError(code: Int, message: String?) {
                Log.d("my_ad", "draw load failed, $code, $message")
                onLoaded(null)
            }

            override fun onDrawFeedAdLoad(ads: List<TTDrawFeedAd>?) {
                // onLoaded runs before the spare is replaced. A one-ad list keeps the old spare,
                // and an empty or null list gives onLoaded null.
                onLoaded(ads?.firstOrNull())
                ads?.getOrNull(1)?.let { next ->
                    cachedDrawAd?.destroy()
                    cachedDrawAd = next
                }
            }
        })
    }
}
