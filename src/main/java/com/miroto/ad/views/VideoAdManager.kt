/*
 * Shows rewarded and full-screen video ads and turns the SDK's listener events into calls on one
 * AdCallback per request. Each entry point first takes a preloaded ad from AdPoolLoader or
 * AdPoolCache for the position; otherwise it loads one live through a load listener that shows the
 * ad when the SDK hands it over. The interaction listeners then report each show through
 * AdManager, pass the ECPM string on, and pick the rewarded flag for onAdClosed: a valid reward
 * for rewarded ads, a button click for live full-screen ads, and false for pooled full-screen ads.
 */
package com.miroto.ad.views

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager
import com.miroto.ad.AdManager
import com.miroto.ad.R
import com.miroto.ad.adpool.AdPoolCache
import com.miroto.ad.adpool.AdPoolLoader
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * 激励/全屏广告的加载与展示
 * 优先使用缓存池中的广告，没有时现场加载
 */
object VideoAdManager {

    /** 激励广告加载时无广告填充错误码 */
    private const val NO_FILL_CODE = 20005

    /**
     * 广告状态回调
     * 分离展示流程中的各个阶段，方便业务方统一处理 UI/提示
     */
    interface AdCallback {
        /** 开始加载 */
        fun onLoadStart()

        /** 加载结束 */
        fun onLoadFinished()

        /**
         * 广告关闭
         * @param rewarded 是否已获得奖励
         */
        fun onAdClosed(rewarded: Boolean)

        /**
         * 激励校验结果
         * @param success 是否校验通过
         */
        fun onRewardVerified(success: Boolean)

        /** 展示 ECPM */
        fun onEcpmReported(ecpm: String)

        /**
         * 错误回调
         * @param code 错误码
         * @param message 错误信息
         */
        fun onError(code: Int, message: String?)
    }

    /**
     * 展示广告入口
     * @param isReward true=激励，false=全屏
     */
    fun showAd(isReward: Boolean, context: Context, position: Int, fromScene: String, callback: AdCallback) {
        if (isReward) loadRewardAd(context, position, fromScene, callback) else showFullScreenAd(context, position, fromScene, callback)
    }

    /**
     * 加载并展示激励广告
     * 优先命中预加载缓存，缺失时走正常加载逻辑
     * @param context Activity 上下文，展示需要
     * @param position 广告位
     * @param fromScene 业务来源标识
     * @param callback 广告回调
     * @param allowFallback true 时使用 reward_media_id，false 时使用 only_csj_reward_media_id
     */
    fun loadRewardAd(context: Context, position: Int, fromScene: String, callback: AdCallback, allowFallback: Boolean = true) {
        callback.onLoadStart()
        // The id is made once per call, before the pool check, so pooled and live rewarded shows
        // both send it as requestId in the show report; full-screen shows keep the default.
        val reportId = UUID.randomUUID().toString()
        // 优先消耗预加载缓存
        if (AdPoolLoader.hasRewardAd(position)) {
            // hasRewardAd and takeRewardAd are separate map calls, so another caller can take the
            // ad in between; take then returns null and this call ends with error -1.
            val ad = AdPoolLoader.takeRewardAd(position)
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "缓存广告为空")
                return
            }
            // The listener goes on before checkAndShowReward shows the ad. checkAndShowReward also
            // sends onLoadFinished, so this branch does not.
            setRewardListener(ad, context, position, fromScene, reportId, callback)
            checkAndShowReward(ad, context, position, fromScene, callback)
            return
        }
        // 无预缓存时走基础激励广告加载逻辑
        val adId = context.getString(if (allowFallback) R.string.reward_media_id else R.string.only_csj_reward_media_id)
        val adSlot = AdSlot.Builder().setCodeId(adId).setOrientation(1).setAdLoadType(TTAdLoadType.LOAD).build()
        val adLoadListener = RewardLoadListener(callback, context, position, fromScene, reportId)
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, adLoadListener)
    }

    /**
     * 检查广告是否就绪并展示激励广告
     */
    private fun checkAndShowReward(
        ad: TTRewardVideoAd,
        context: Context,
        position: Int,
        fromScene: String,
        callback: AdCallback,
    ) {
        // A non-Activity context becomes null and is rejected below with error -2 before readiness
        // is checked. A missing mediation manager counts as not ready.
        val activity = context as? Activity
        val mediationManager: MediationRewardManager? = ad.mediationManager
        val ready = mediationManager?.isReady == true
        Log.i("my_ad", "pangle_reward_show_check source:$fromScene position:$position isReady:$ready")
        // This is sent before every outcome below, so the caller sees onLoadFinished ahead of the
        // error or the show.
        callback.onLoadFinished()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            // Both rejections destroy the ad's mediation manager, and the ad goes back to no pool,
            // so a retry needs a new loadRewardAd call.
            mediationManager?.destroy()
            callback.onError(-2, "广告暂时无法播放，请稍后重试")
            return
        }
        if (!ready) {
            mediationManager?.destroy()
            callback.onError(-3, "广告暂时无法播放，请检查手机时间是否正确，关闭代理/VPN 后再试")
            return
        }
        Log.i("my_ad", "pangle_reward_show_call source:$fromScene position:$position")
        ad.showRewardVideoAd(activity)
    }

    /**
     * 为激励广告设置交互监听，结果回传给业务方
     * @param ad 已加载的激励广告
     * @param context Activity 上下文
     * @param sourcePosition 广告位
     * @param fromScene 业务来源
     * @param reportId 广告请求唯一标识
     * @param callback 广告回调
     */
    private fun setRewardListener(ad: TTRewardVideoAd, context: Context, sourcePosition: Int, fromScene: String, reportId: String, callback: AdCallback) {
        // Each listener gets a fresh flag that starts false. The flag is shared, so
        // onRewardArrived writes it and onAdClose and the video-end events read it.
        val rewardVerifyResult = Ref.BooleanRef()
        val adInteractionListener = RewardInteractionListener(ad, callback, sourcePosition, fromScene, reportId, rewardVerifyResult)
        ad.setRewardAdInteractionListener(adInteractionListener)
    }

    /**
     * 展示全屏广告
     */
    fun showFullScreenAd(context: Context, position: Int, fromScene: String, callback: AdCallback) {
        callback.onLoadStart()
        // 优先从缓存读取
        if (AdPoolCache.hasFullScreenAd(position)) {
            // takeFullScreenAd returns null if another caller took the ad after the check, and the
            // call then ends with error -1.
            val ad = AdPoolCache.takeFullScreenAd(position)
            if (ad == null) {
                callback.onError(-1, "缓存读取失败")
                return
            }
            // Pooled ads get FullScreenInteractionListener, so their close reports rewarded false
            // and releases the position's pool entry.
            ad.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(ad, position, fromScene, callback, context))
            callback.onLoadFinished()
            ad.showFullScreenVideoAd(context as? Activity)
            return
        }
        // 否则现场加载全屏广告
        val adSlot = AdSlot.Builder().setCodeId(context.getString(R.string.full_media_id)).setOrientation(1).setAdLoadType(TTAdLoadType.LOAD).build()
        val adLoadListener = FullScreenLoadListener(callback, context, position, fromScene)
        AdManager.getTTAdManager().createAdNative(context).loadFullScreenVideoAd(adSlot, adLoadListener)
    }

    /**
     * 激励广告交互监听
     */
    private class RewardInteractionListener(
        private val ad: TTRewardVideoAd,
        private val callback: AdCallback,
        private val sourcePosition: Int,
        private val fromScene: String,
        private val reportId: String,
        private val rewardVerify: Ref.BooleanRef,
    ) : TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * The show report carries reportId. onEcpmReported fires even without a mediation manager,
         * in which case it gets an empty string.
         */
        override fun onAdShow() {
            ad.mediationManager?.let {
                AdManager.reportShow(sourcePosition, it, fromScene, reportId)
            }
            val ecpm = ad.mediationManager?.showEcpm?.ecpm.orEmpty()
            callback.onEcpmReported(ecpm)
        }

        override fun onAdVideoBarClick() {
            // 用户点击广告按钮，不代表奖励发放成功
        }

        /**
         * Destroys the mediation manager, then reports whatever onRewardArrived set last, or false
         * if it never came.
         */
        override fun onAdClose() {
            ad.mediationManager?.destroy()
            callback.onAdClosed(rewardVerify.element)
        }

        /**
         * These three events send a failure only while no valid reward has arrived. A later
         * onRewardArrived(true) can still follow, so a caller may see false and then true.
         */
        override fun onVideoComplete() {
            // 尚未发奖时回调校验未通过
            if (!rewardVerify.element) callback.onRewardVerified(false)
        }

        override fun onSkippedVideo() {
            // 跳过且尚未发奖时回调校验未通过
            if (!rewardVerify.element) callback.onRewardVerified(false)
        }

        override fun onVideoError() {
            // 播放出错且尚未发奖时回调校验未通过
            if (!rewardVerify.element) callback.onRewardVerified(false)
        }

        /**
         * Overwrites the flag, so the last reward result is the one onAdClose reports.
         */
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            rewardVerify.element = isRewardValid
            callback.onRewardVerified(isRewardValid)
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        }
    }

    /**
     * 全屏广告交互监听
     */
    private class FullScreenInteractionListener(
        private val ad: TTFullScreenVideoAd,
        private val sourcePosition: Int,
        private val fromScene: String,
        private val callback: AdCallback,
        private val context: Context,
    ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        override fun onAdShow() {
            ad.mediationManager?.let {
                AdManager.reportShow(sourcePosition, it, fromScene)
                callback.onEcpmReported(it.showEcpm?.ecpm.orEmpty())
            }
        }

        override fun onAdVideoBarClick() {
            // 当前不处理
        }

        /**
         * Always closes with rewarded false. The shown ad left the pool when it was taken, so the
         * release below only destroys an ad preloaded for this position since then.
         */
        override fun onAdClose() {
            ad.mediationManager?.destroy()
            callback.onAdClosed(false)
            // 关闭后释放该广告位缓存
            AdPoolCache.release(context, sourcePosition)
        }

        override fun onVideoComplete() {
            // 当前不处理
        }

        override fun onSkippedVideo() {
            // 这里不做处理
        }
    }

    /**
     * 激励广告远程加载回调，结果转发给业务回调
     */
    private class RewardLoadListener(
        private val callback: AdCallback,
        private val context: Context,
        private val sourcePosition: Int,
        private val fromScene: String,
        private val reportId: String,
    ) : TTAdNative.RewardVideoAdListener {
        private var cachedAd: TTRewardVideoAd? = null
        /**
         * Set by whichever cached callback proceeds first, so the ad is shown at most once and any
         * later cached callback is ignored.
         */
        private var cacheRequested = false

        override fun onError(code: Int, message: String?) {
            callback.onLoadFinished()
            // On the no-fill code, if the fallback hook returns true, the caller gets a passed
            // verification and a rewarded close with no ad shown and no onError. Otherwise the
            // error passes through.
            if (code == NO_FILL_CODE && AdManager.fallbackCheck()?.invoke() == true) {
                callback.onRewardVerified(true)
                callback.onAdClosed(true)
                return
            }
            callback.onError(code, message)
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "ad is null")
                return
            }
            // The listener is set now, but the ad is shown only from a cached callback.
            cachedAd = ad
            setRewardListener(ad, context, sourcePosition, fromScene, reportId, callback)
        }

        override fun onRewardVideoCached() {
            if (cacheRequested) return
            // If the load callback has not stored an ad yet, this returns without setting the
            // flag, which leaves the variant with an ad free to show.
            val ad = cachedAd ?: return
            cacheRequested = true
            checkAndShowReward(ad, context, sourcePosition, fromScene, callback)
        }

        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            if (cacheRequested) return
            // The flag is set before the null check, so a null ad here also stops the
            // argument-less variant from showing cachedAd.
            cacheRequested = true
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "cached ad is null")
                return
            }
            // This replaces the listener set in onRewardVideoAdLoad with one that has a fresh
            // reward flag, before the show.
            setRewardListener(ad, context, sourcePosition, fromScene, reportId, callback)
            checkAndShowReward(ad, context, sourcePosition, fromScene, callback)
        }
    }

    /**
     * 全屏广告加载监听：加载成功后直接展示
     */
    private class FullScreenLoadListener(
        private val callback: AdCallback,
        private val context: Context,
        private val sourcePosition: Int,
        private val fromScene: String,
    ) : TTAdNative.FullScreenVideoAdListener {
        /**
         * There is one flag per live load: the nested listener's button click sets it, and close
         * reports it as the rewarded value.
         */
        private var rewarded = false

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            if (ad == null) {
                callback.onLoadFinished()
                callback.onError(-1, "ad is null")
                return
            }
            ad.setFullScreenVideoAdInteractionListener(CachedFullScreenInteractionListener(ad, sourcePosition, fromScene, callback, this))
            callback.onLoadFinished()
            // The ad is shown straight from the load callback. The cached callbacks below stay
            // empty, and this path never touches AdPoolCache.
            ad.showFullScreenVideoAd(context as? Activity)
        }

        override fun onError(code: Int, message: String?) {
            callback.onLoadFinished()
            callback.onError(code, message)
        }

        override fun onFullScreenVideoCached() {
        }

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        }

        /**
         * 现场加载的全屏广告交互监听：点击标记保存在加载监听中
         */
        private class CachedFullScreenInteractionListener(
            private val ad: TTFullScreenVideoAd,
            private val sourcePosition: Int,
            private val fromScene: String,
            private val callback: AdCallback,
            private val loadListener: FullScreenLoadListener,
        ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                ad.mediationManager?.let {
                    AdManager.reportShow(sourcePosition, it, fromScene)
                    callback.onEcpmReported(it.showEcpm?.ecpm.orEmpty())
                }
            }

            override fun onAdVideoBarClick() {
                // 只有点击按钮才会被视作奖励发放
                loadListener.rewarded = true
            }

            override fun onAdClose() {
                ad.mediationManager?.destroy()
                callback.onAdClosed(loadListener.rewarded)
            }

            /**
             * A click after the video ends still sets rewarded, so a caller may get
             * onRewardVerified(false) and later a close with rewarded true.
             */
            override fun onVideoComplete() {
                // 未点击时回调校验未通过
                if (!loadListener.rewarded) callback.onRewardVerified(false)
            }

            override fun onSkippedVideo() {
                // 跳过也不会触发奖励
                if (!loadListener.rewarded) callback.onRewardVerified(false)
            }
        }
    }
}
