/*
 * Connects the app to its third-party services and ad library through one singleton. Startup code
 * calls the init functions to set up an eCPM listener, Mob and Umeng, and to look up a device ID.
 * Each eCPM event is turned into an EcpmReq and sent through the global view model. Composable
 * factories and the showAd and chain functions check AdManager.shouldShowAd first, and when it
 * returns true they show a placeholder or report success instead of loading an ad. The two chain
 * functions play several reward or full-screen ads in a row: one suspends for each ad, and the
 * other calls itself again from the close callback.
 */
package com.jalvazo.diary.data.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IRegisterCallback
import com.google.gson.Gson
import com.mob.MobSDK
import com.jalvazo.diary.R
import com.jalvazo.diary.data.constant.setMyImeiIfEmpty
import com.jalvazo.diary.data.constant.setMyOaidIfEmpty
import com.jalvazo.diary.util.AppInfoHelper
import com.jalvazo.diary.util.DeviceIdProvider
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.util.resumeOnce
import com.jalvazo.diary.util.toAdTrackPosition
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.miroto.ad.AdSdk
import com.miroto.ad.activity.SimpleActivity
import com.miroto.ad.adpool.AdPoolCache
import com.miroto.ad.adpool.AdPoolLoader
import com.miroto.ad.views.VideoAdManager
import com.miroto.ad.views.ad.BannerAdScreen
import com.miroto.ad.views.ad.DrawAdScreen
import com.miroto.ad.views.ad.FeedAdScreen
import com.miroto.ad.views.ad.FullScreenAdScreen
import com.miroto.ad.views.ad.RewardAdScreen
import com.miroto.ad.views.ad.SplashAdScreen2
import com.miroto.mumulibrary.boot.BootConfig
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.extentions.showText
import com.miroto.mumulibrary.manager.ActivityStackManager
import com.miroto.mumulibrary.popup.LoadingDialog
import com.miroto.newapi.cashback.gen.enums.RedPacketAdType
import com.miroto.newapi.cashback.gen.models.EcpmReq
import app.model.AdTrackPosition2 as AdPosition
import com.miroto.ad.views.VideoAdManager.AdCallback as AdEventCallback
import app.model.RedPacketData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object SdkManger {
    /**
     * One Gson instance, built on first use and shared by the eCPM serialization below.
     */
    val gson by lazy { Gson() }

    private const val DEBUG_ENABLED = false

    /**
     * Registers the eCPM listener before it runs the initializer passed in by the caller.
     */
    fun initAds(context: Context, csjInit: () -> Unit) {
        registerEcpmListener(context)
        csjInit()
    }

    fun initMobSdk(context: Context) {
        // The privacy grant is submitted before MobSDK.init is called.
        MobSDK.submitPolicyGrantResult(true, null)
        MobSDK.init(context)
    }

    /**
     * Only logs and starts registration; the IDs arrive later in the callback of registerOaid.
     */
    fun fetchOaid(context: Context) {
        Log.d("my_oaid", "开始获取OAID")
        registerOaid(context)
    }

    fun initUmeng(context: Context) {
        // The app key comes from resources and the version name from AppInfoHelper; the last
        // argument, the push secret, is null.
        UMConfigure.init(
            context,
            context.getString(R.string.umeng_appkey),
            AppInfoHelper.getVersionName().toString(),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        // SDK logging follows the debug flag from BootConfig; the policy grant is submitted after
        // init.
        UMConfigure.setLogEnabled(BootConfig.isDebug())
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
        UMConfigure.submitPolicyGrantResult(context, true)
    }

    private fun registerEcpmListener(context: Context) {
        // The listener outlives any screen, so it keeps the application context and never the
        // caller's context.
        val applicationContext = context.applicationContext
        // The first argument of the listener is forwarded as the ad position code.
        AdSdk.setEcpmListener { i, ecpmInfo, extra,temRqId ->
            reportEcpm(applicationContext, i,ecpmInfo, extra,temRqId)
        }
    }


    private fun reportEcpm(
        context: Context,
        typeCode: Int,
        infoNative: MediationAdEcpmInfo,
        extra: String,
        temRqId: String
    ) {
        // Nothing is reported when the code maps to no AdPosition or to no AdTrackPosition.
        val adPosition = AdPosition.findByCode(typeCode) ?: return
        // 将 UI 侧的 AdPosition 转为接口期望的 AdTrackPosition
        val safePos = adPosition.toAdTrackPosition() ?: return
        val viewModel = context.getGlobalViewModel()
        // The request ID falls back in three steps. For example, requestId " " with temRqId "abc"
        // gives "abc"; if both are blank, a new random UUID is used.
        val finalRequestId = infoNative.requestId
            ?.takeIf { it.isNotBlank() }
            ?: if (temRqId.isBlank()) UUID.randomUUID().toString()  else  temRqId
        // The full MediationAdEcpmInfo is sent as a JSON string (via toEcpmRecord) next to the
        // single fields taken from it.
        val ecpm = EcpmReq(
            position = safePos,
            requestId = finalRequestId,
            sdkName = infoNative.sdkName,
            slotId = infoNative.slotId,
            ecpm = infoNative.ecpm,
            reqBiddingType = infoNative.reqBiddingType,
            extra = extra,
            ecpmInfo = gson.toJson(toEcpmRecord(infoNative)),
            deviceId = DeviceIdProvider.getDeviceId(context),
        )
        // Sending the report is left to the app-wide view model taken from the context.
        viewModel.reportEcpm(ecpm)
    }

    private fun startSimpleActivity(context: Context) {
        // A non-Activity context can still start SimpleActivity, but it gets no fade transition
        // and nothing is finished.
        val activity = context as? Activity
        context.startActivity(Intent(context, SimpleActivity::class.java))
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity?.finish()
    }

    fun openActivity(context: Context, target: Class<out Activity>) {
        // Passes straight through to startActivityWithFade.
        startActivityWithFade(context, target)
    }

    // 跳转到目标页面并关闭当前页面，使用淡入淡出动画
    fun startActivityWithFade(context: Context, target: Class<out Activity>) {
        // A non-Activity context only starts the target; the transition and finish calls are
        // skipped when the cast yields null.
        val activity = context as? Activity
        context.startActivity(Intent(context, target))
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        activity?.finish()
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    /**
     * Returns a composable lambda, so AdManager is read when the lambda is composed, not when this
     * function is called.
     */
    fun getSplashAdScreen(
        onAdShow: (() -> Unit)? = null,
        onAdDismiss: (() -> Unit)? = null
    ): @Composable (() -> Unit) {
        return  {
            // The 60 dp gap is given twice: as layout padding and as a pixel margin for the ad
            // library.
            SplashAdScreen2(
                modifier = Modifier.padding(bottom = 60.dp),
                marginBottomPx = 60f.dpToPx,
                position = AdPosition.OPEN_SCREEN.code,
                adCount = AdManager.getSplashCount()?.toInt() ?: 1,
                onShow = onAdShow,
                onFinish = onAdDismiss
            )
        }
    }

    /**
     * Decides once per call: when shouldShowAd returns true for EARN_BANNER, the returned lambda
     * draws only the placeholder.
     */
    @Composable
    fun getEarnBannerScreen(useFeedAd: Boolean = true): @Composable (() -> Unit) {
        if(AdManager.shouldShowAd(AdPosition.EARN_BANNER) == true ){
            return {
                HomeNavigator.placeHolders.earnBanner()
            }
        }
        return {
            // The state is remembered inside the returned lambda, so it lives in the composition
            // of whoever invokes that lambda.
            var adIsShow by remember { mutableStateOf(false) }
            // The extra top padding appears only when the banner variant has shown an ad, never
            // for the feed variant.
            Box(
                modifier = Modifier
                    .then(if (adIsShow && !useFeedAd) Modifier.padding(top = 16.dp) else Modifier)
                    .padding(horizontal = 16.dp).clip(shape = RoundedCornerShape(13.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                if (useFeedAd) {
                    FeedAdScreen(
                        position = AdPosition.EARN_BANNER.code,
                        onAdShown = { adIsShow = true },
                        onAdClose = { adIsShow = false }
                    )
                } else {
                    BannerAdScreen(
                        position = AdPosition.EARN_BANNER.code,
                        onAdShown = { adIsShow = true },
                        onAdClose = { adIsShow = false }
                    )
                }
            }
        }
    }

    @Composable
    fun getMineBannerScreen(useFeedAd: Boolean = true): @Composable (() -> Unit) {
        // Same placeholder switch as the earn banner, but this slot tracks no shown state and adds
        // no top padding.
        if(AdManager.shouldShowAd(AdPosition.MINE_BANNER) == true ){
            return {
                HomeNavigator.placeHolders.mineBanner()
            }
        }
       return  {
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clip(shape = RoundedCornerShape(13.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                if (useFeedAd) {
                    FeedAdScreen(
                        position = AdPosition.MINE_BANNER.code
                    )
                } else {
                    BannerAdScreen(
                        position = AdPosition.MINE_BANNER.code
                    )
                }
            }
        }
    }

    // 根据 AdType 与广告位类型，决定广告展示页
    fun getDrawAdScreen(
        type: Int = 0,
        position: AdPosition,
        onAdShow: (() -> Unit)? = null,
        onAdDismiss: (() -> Unit)? = null,
        onAdComplete: (() -> Unit)? = null
    ): @Composable (() -> Unit) {
        // In the placeholder case onAdDismiss fires right away, while this function runs and
        // before anything is composed.
        if(AdManager.shouldShowAd(position) == true){
            onAdDismiss?.invoke()
            return  {
                HomeNavigator.placeHolders.drawAd()
            }
        }
        return  {
            // Type 0 is a draw ad and 1 a reward ad. Type 2 is a full-screen ad. Types 3 and 4
            // compose a draw ad together with a reward or full-screen ad. Any other value draws
            // nothing.
            when (type) {
                0 -> {
                    // onAdDismiss is wired to the success callback and onAdComplete to the fail
                    // callback.
                    DrawAdScreen(
                        position.code,
                        false,
                        onShowCallback = onAdShow,
                        onSuccessCallback = onAdDismiss,
                        onFailCallback = onAdComplete
                    )
                }
                1 -> {
                    RewardAdScreen(
                        position.code,
                        null,
                        onAdDismiss,
                        null
                    )
                }
                2 -> {
                    FullScreenAdScreen(
                        position.code,
                        null,
                        onAdDismiss
                    )
                }
                3 -> {
                    DrawAdScreen(
                        position.code,
                        false,
                        onShowCallback = onAdShow,
                        onSuccessCallback = onAdDismiss,
                        onFailCallback = onAdComplete
                    )
                    RewardAdScreen(
                        position.code,
                        null,
                        onAdDismiss,
                        null
                    )
                }
                4 -> {
                    DrawAdScreen(
                        position.code,
                        false,
                        onShowCallback = onAdShow,
                        onSuccessCallback = onAdDismiss,
                        onFailCallback = onAdComplete
                    )
                    FullScreenAdScreen(
                        position.code,
                        null,
                        onAdDismiss
                    )
                }
                else -> {}
            }
        }
    }

    // 统一广告加载入口
    fun showAd(
        context: Context,
        position: AdPosition,
        extra: String,
        callback: AdEventCallback
    ) {
        // When this check is true, no ad is loaded and the only callback the caller gets is a
        // verified reward.
        if (
            AdManager.shouldShowAd(position) == true
        ) {
            callback.onRewardVerified(true)
            return
        }
        // A null review flag counts as false, so fallback stays allowed; fallback is turned off
        // only while AdManager reports app-store review.
        val showInterstitial = !(AdManager.isAppStoreReview() ?: false)
        // The wrapper passes every callback one to one to the caller's callback.
        VideoAdManager.loadRewardAd(
            context = context,
            position = position.code,
            fromScene = extra,
            callback = object : VideoAdManager.AdCallback {
                override fun onLoadStart() {
                    callback.onLoadStart()
                }

                override fun onAdClosed(isFinalAd: Boolean) {
                    callback.onAdClosed(isFinalAd)
                }

                override fun onLoadFinished() {
                    callback.onLoadFinished()
                }

                override fun onRewardVerified(verify: Boolean) {
                    callback.onRewardVerified(verify)
                }

                override fun onEcpmReported(ecpm: String) {
                    callback.onEcpmReported(ecpm)
                }

                override fun onError(code: Int, message: String?) {
                    callback.onError(code, message)
                }
            },
            allowFallback = showInterstitial
        )
    }

    // 按红包配置连续播放广告，播放结束后根据展示与奖励次数判断是否发放奖励
    suspend fun playAndCheckAdChain(
        showDialog: Boolean = false,
        context: Context,
        owner: LifecycleOwner,
        payload: RedPacketData,
        onRewardReady: () -> Unit,
        onRewardFail: () -> Unit,
        onComplete: () -> Unit = {}
    ) {
        val adType = payload.adType
        // Only RewardAd and FullScreenAd map to a loop position; any other type leads to the
        // immediate-success path below.
        val pos = when (adType) {
            RedPacketAdType.RewardAd -> AdPosition.LOOP_REWARD_AD
            RedPacketAdType.FullScreenAd -> AdPosition.LOOP_FULL_SCREEN
            else -> null
        }
        val total = payload.adCount

        // With no position or a non-positive count, the reward is granted at once and onComplete
        // runs, with no ad and no toast.
        if (pos == null || total <= 0) {
            onRewardReady()
            onComplete()
            return
        }
        // The toast is launched in the owner's lifecycleScope and waits 3 seconds, so it is
        // cancelled if that lifecycle is destroyed first.
        payload.toast?.takeIf { it.isNotBlank() }?.let { text ->
            owner.lifecycleScope.launch {
                delay(3000)
                text.showText()
            }
        }
        // These counters are raised by the chain callbacks and read only after the suspending
        // chain call below returns.
        var playCount = 0
        var rewardedCount = 0

        // In debug builds with showDialog set, one show and one reward are counted and no ads are
        // loaded.
        if (BootConfig.isDebug() && showDialog) {
            playCount++
            rewardedCount++
        } else {
            //开始加载广告链
            loadRewardAdOrFullScreenAdChain(
                context = context,
                position = pos.code,
                totalCount = total,
                extra = "NewbieRedPacketAd",
                showLoadingDialog = true,
                onAdShow = { playCount++ },
                onRewarded = { success ->
                    if (success) {
                        rewardedCount++
                    }
                },
                onFinish = {}
            )
        }
        // If the chain returns early because shouldShowAd is true, both counters stay 0, and the
        // checks below then call onRewardFail.
        when (adType) {
            RedPacketAdType.RewardAd -> {
                // Reward ads need every ad shown and rewarded. For example, total 3 with 3 shows
                // and 2 rewards fails.
                val pass = playCount >= total && rewardedCount >= total
                if (pass) {
                    onRewardReady()
                } else {
                    onRewardFail()
                }
            }

            RedPacketAdType.FullScreenAd -> {
                // Full-screen ads only need enough shows; rewards are ignored.
                val pass = playCount >= total
                if (pass) {
                    onRewardReady()
                } else {
                    onRewardFail()
                }
            }

            else -> {
                onRewardFail()
            }
        }
        // Runs last on every path after the count check, after either onRewardReady or
        // onRewardFail.
        onComplete()
    }

    /**
     * 加载激励广告或全屏广告
     * @param context 上下文环境
     * @param position 广告位tag
     * @param totalCount 广告次数
     * @param extra 透传参数
     * @param showLoadingDialog 是否显示加载弹窗
     * @param onAdShow 广告展示回调（每次展示都会回调）
     * @param onRewarded 广告奖励回调（每次奖励都会回调）
     * @param onFinish 广告全部播放完成回调
     */
    suspend fun loadRewardAdOrFullScreenAdChain(
        context: Context,
        position: Int,
        totalCount: Int,
        extra: String,
        showLoadingDialog: Boolean = false,
        onAdShow: (() -> Unit)? = null,
        onRewarded: ((Boolean) -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ) {
        // An unknown code gives null and skips the placeholder check, so the chain still runs.
        val pos = AdPosition.findByCode(position)
        if (pos != null && AdManager.shouldShowAd(pos) == true) {
            onFinish?.invoke()
            return
        }
        // Only LOOP_REWARD_AD plays as a reward ad; every other position code plays full-screen
        // ads.
        val isRewardAd = position == AdPosition.LOOP_REWARD_AD.code

        // 使用协程，逐个请求广告，直到加载完成或者达到广告数量上限
        var current = 1
        // current counts from 1 up to totalCount; a count of 0 or less skips the loop and goes
        // straight to onFinish.
        while (current <= totalCount) {
            Log.d("my_ad", "准备加载第 $current 条全屏广告")
            // Suspends until the ad either closes (true, go to the next ad) or fails (false, stop
            // the loop).
            val finished = suspendCancellableCoroutine<Boolean> { cont ->
                // 保证协程只被恢复一次
                val dispatched = AtomicBoolean(false)
                VideoAdManager.showAd(
                    isReward = isRewardAd,
                    context = context,
                    position = position,
                    fromScene = extra,
                    callback = object : VideoAdManager.AdCallback {
                        override fun onLoadStart() {
                            Log.d("my_ad", "onAdLoadingStart")
                            // 仅在加载第一条广告时展示加载弹窗
                            if (showLoadingDialog && current == 1) {
                                // The dialog can stay up for at most two minutes; onLoadFinished
                                // closes it earlier.
                                LoadingDialog.showDialog(
                                    context,
                                    "广告加载中…",
                                    durationMillis = 2 * 60 * 1000L
                                )
                            }
                        }

                        override fun onAdClosed(isFinalAd: Boolean) {
                            Log.d("my_ad", "onAdClose:$isFinalAd")
                            // Both the close and error paths pass the same dispatched flag, so
                            // only the first of them resumes the loop.
                            cont.resumeOnce(true, dispatched)
                        }

                        override fun onLoadFinished() {
                            Log.d("my_ad", "onAdLoadingEnd")
                            // 广告加载完成时结束加载弹窗
                            LoadingDialog.dismissCurrent()
                        }

                        override fun onRewardVerified(verify: Boolean) {
                            Log.d("my_ad", "onAdRewarded:$verify")
                            onRewarded?.invoke(verify)
                        }

                        override fun onEcpmReported(ecpm: String) {
                            Log.d("my_ad", "onAdShow:$ecpm")
                            onAdShow?.invoke()
                            // The eCPM report stands for one shown ad. If more ads are left, the
                            // next one is loaded ahead through the pool that matches the ad type.
                            if (current < totalCount) {
                                // 预加载下一条广告
                                if (isRewardAd) AdPoolLoader.loadAd(
                                    context,
                                    position
                                ) else AdPoolCache.cacheAd(context, position)
                            }
                        }

                        override fun onError(errorCode: Int, errorMsg: String?) {
                            Log.d("my_ad", "onError:$errorCode $errorMsg")
                            // After an error the loop stops, but onFinish still runs. For example,
                            // totalCount 3 with an error on the second ad shows one ad and then
                            // finishes.
                            cont.resumeOnce(false, dispatched)
                        }
                    }
                )
            }

            // A failed ad ends the whole chain and does not retry the same slot.
            if (!finished) break
            current++
        }

        // 结束
        onFinish?.invoke()
    }

    /**
     * 加载全屏广告
     * @param context 上下文环境
     * @param positionCode 广告位tag
     * @param currentIndex 当前广告次数
     * @param totalCount 广告次数
     * @param extra 透传参数
     * @param onRewarded 广告奖励回调（每次奖励都会回调）
     * @param onFinish 广告全部播放完成回调
     */
    fun loadFullScreenAdWithRetry(
        context: Context,
        positionCode: Int,
        currentIndex: Int,
        totalCount: Int,
        extra: String,
        onRewarded: ((Boolean) -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ) {
        // Same placeholder skip as the suspending chain, but control returns at once and the
        // result comes only through callbacks.
        val pos = AdPosition.findByCode(positionCode)
        if (pos != null && AdManager.shouldShowAd(pos) == true) {
            onFinish?.invoke()
            return
        }
        // currentIndex counts down, and the log turns it into a count up. For example, total 3
        // with currentIndex 3 logs ad 1, then 2 logs ad 2.
        val isRewardAd = positionCode == AdPosition.LOOP_REWARD_AD.code
        // 递归加载广告，直到加载完成或者达到广告数量上限
        Log.d("my_ad", "准备加载第 ${totalCount - currentIndex + 1} 条全屏广告")
        // The showAd call passes its arguments by position: reward flag, context, code and extra,
        // then the callback.
        VideoAdManager.showAd(isRewardAd, context, positionCode, extra, object :
            VideoAdManager.AdCallback {
            override fun onLoadStart() {
                Log.d("my_ad", "onAdLoadingStart")
            }

            // The chain stops after the ad the library marks as final, or when currentIndex
            // reaches 1; otherwise it calls itself again with currentIndex minus 1.
            override fun onAdClosed(isFinalAd: Boolean) {
                Log.d("my_ad", "onAdClose:$isFinalAd")
                // 当广告关闭且有下一条广告时，继续加载
                if (isFinalAd || currentIndex <= 1) {
                    onFinish?.invoke()
                } else {
                    loadFullScreenAdWithRetry(
                        context,
                        positionCode,
                        currentIndex - 1,
                        totalCount,
                        extra,
                        onRewarded = onRewarded,
                        onFinish = onFinish
                    )
                }
            }


            override fun onLoadFinished() {
                Log.d("my_ad", "onAdLoadingEnd")
            }

            override fun onRewardVerified(verify: Boolean) {
                Log.d("my_ad", "onAdRewarded:$verify")
                onRewarded?.invoke(verify)
            }

            override fun onEcpmReported(ecpm: String) {
                Log.d("my_ad", "onAdShow:$ecpm")
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                Log.d("my_ad", "onError:$errorCode $errorMsg")
                // An error ends the chain through onFinish, the same callback used for normal
                // completion, so callers cannot tell the two apart.
                onFinish?.invoke()
            }
        })


    }


    /**
     * The library is registered with the application from ActivityStackManager, while the getters
     * in the callback use the context passed in.
     */
    private fun registerOaid(context: Context) {
        DeviceIdentifier.register(ActivityStackManager.getApplication(), object : IRegisterCallback {
            // The deviceid and exception arguments go only to the super call; the IDs are read
            // again through the getters.
            override fun onComplete(deviceid: String?, isLimit: Exception?) {
                super.onComplete(deviceid, isLimit)
                val oaid = DeviceIdentifier.getOAID(context)
                val androidId = DeviceIdentifier.getAndroidID(context)
                val clientId = DeviceIdentifier.getClientId()
                val imei = DeviceIdentifier.getIMEI(context)
                val pseudoId = DeviceIdentifier.getPseudoID()
                val guid = DeviceIdentifier.getGUID(context)
                Log.d("my_oaid", "自定义获取OAID：" + oaid + " androidId:" + androidId + " clientId:" + clientId + " imei:" + imei + " pseudoID:" + pseudoId + " guid:" + guid)
                // 优先使用 OAID，其次 IMEI，最后 AndroidId
                when {
                    // The first non-blank ID is stored; if all three are blank, nothing is saved.
                    !oaid.isNullOrBlank() -> setMyOaidIfEmpty(oaid)
                    !imei.isNullOrBlank() -> setMyImeiIfEmpty(imei)
                    // The Android ID is stored in the OAID slot, not in a separate slot.
                    !androidId.isNullOrBlank() -> setMyOaidIfEmpty(androidId)
                }
            }
        })
    }

}
