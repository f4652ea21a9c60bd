/*
 * Fronts the ad SDK for the app: initialize passes the mediation_ad_appid string and the
 * Application to AdSdk, then starts the SDK and logs the outcome. getTTAdManager hands out the SDK
 * manager that the pools, AdLoader and VideoAdManager's full-screen path load through.
 * Interstitials share one fixed position: loadAd fills AdPoolCache for it, and showInterstitial
 * goes through VideoAdManager.showFullScreenAd, which takes that cached ad or loads one live.
 */
package com.miroto.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.miroto.ad.adpool.AdPoolCache
import com.miroto.ad.views.VideoAdManager

/**
 * 广告管理：SDK 的广告加载入口、展示上报、插屏
 */
object AdManager {
    /** 插屏（全屏）广告位 */
    private const val INTERSTITIAL_POSITION = -1

    /** 激励广告无填充时询问是否仍视为已获奖励；未设置时不视为获奖 */
    var noFillFallback: (() -> Boolean)? = null

    fun getTTAdManager(): TTAdManager = TTAdSdk.getAdManager()

    fun fallbackCheck(): (() -> Boolean)? = noFillFallback

    /** 上报一次广告展示；广告尚无展示信息时不上报 */
    fun reportShow(position: Int, manager: MediationBaseManager?, sign: String, requestId: String = "") {
        // If there is no manager, or the manager has no showEcpm yet, the call ends here, so the
        // ECPM listener only ever gets a non-null info.
        val info = manager?.showEcpm ?: return
        AdSdk.reportEcpm(position, info, sign, requestId)
    }

    fun initialize(context: Context) {
        AdSdk.init(context.getString(R.string.mediation_ad_appid), context.applicationContext as Application)
        AdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.d("my_ad", "ad sdk started")
            }

            override fun fail(code: Int, msg: String?) {
                Log.w("my_ad", "ad sdk start failed: $code, $msg")
            }
        })
    }

    /** 预加载插屏广告 */
    fun loadAd(activity: Activity) {
        AdPoolCache.preload(activity, INTERSTITIAL_POSITION)
    }

    /** 展示插屏广告，关闭或失败后回调 onClose */
    fun showInterstitial(context: Context, onClose: () -> Unit) {
        // fromScene is empty, so the show report for an interstitial passes an empty sign to the
        // ECPM listener.
        VideoAdManager.showFullScreenAd(context, INTERSTITIAL_POSITION, "", object : VideoAdManager.AdCallback {
            override fun onLoadStart() {}

            override fun onLoadFinished() {}

            override fun onAdClosed(rewarded: Boolean) = onClose()

            override fun onRewardVerified(success: Boolean) {}

            override fun onEcpmReported(ecpm: String) {}

            override fun onError(code: Int, message: String?) {
                Log.w("my_ad", "interstitial error: $code, $message")
                onClose()
            }
        })
    }
}
