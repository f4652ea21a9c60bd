/*
 * Loads a splash ad through the ad SDK once, when this composable enters composition, and shows
 * its view inside a remembered FrameLayout hosted by AndroidView. Results arrive through
 * CSJSplashAdListener. On render success the ad is kept in state, a show/close listener is
 * attached, and the ad view replaces the container's children. Render failure, load failure and
 * the close event all call onAdFinished so the caller can move on. onDispose shares the stored ad,
 * destroys its mediation manager and empties the container.
 */
package com.miroto.ad.views.ad

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.miroto.ad.AdManager
import com.miroto.ad.R
import com.miroto.ad.utils.ScreenUtils

@Composable
fun SimpleSplashAdScreen(
    onAdFinished: () -> Unit
) {
    val context: Context = LocalContext.current
    // 1. FrameLayout 容器，用于展示广告
    val ctnLayout = remember { android.widget.FrameLayout(context) }
    // 2. CSJSplashAd 的状态
    var splashAd by remember { mutableStateOf<CSJSplashAd?>(null) }

    // 3. 处理加载广告的副作用
    DisposableEffect(Unit) {
        // The slot asks for an image sized to the screen, so the ad fills the full-size container.
        val splashAdWidth = ScreenUtils.getScreenWidth(context)
        val splashAdHeight = ScreenUtils.getScreenHeight(context)
        val splashAdSlot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.splash_media_id))
            .setImageAcceptedSize(splashAdWidth, splashAdHeight).build()
        // 使用 AdManager 加载开屏广告
        val adNativeLoader = AdManager.getTTAdManager().createAdNative(context)
        // The callbacks run later. splashAd is read only in callbacks and onDispose, so setting it
        // does not change what is drawn.
        adNativeLoader.loadSplashAd(
            splashAdSlot,
            object : TTAdNative.CSJSplashAdListener {
                override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                    splashAd = ad // 存储广告对象以便清理
                    Log.d("my_ad", "splash render success")
                    // 处理 Ad 交互的 Listener
                    ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        override fun onSplashAdShow(ad: CSJSplashAd) {
                            Log.d("my_ad", "splash show")
                            // This uses the stored ad rather than the callback parameter. The show
                            // is reported only when that ad and its mediation manager are both
                            // non-null.
                            val currentAd = splashAd
                            if (currentAd != null) {
                                val csjMediationManager = currentAd.mediationManager
                                if (csjMediationManager != null) {
                                    AdManager.reportShow(-1, csjMediationManager, "")
                                }
                            }
                        }

                        override fun onSplashAdClick(ad: CSJSplashAd) {
                            Log.d("my_ad", "splash click")
                        }

                        override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                            // Close types 1 to 3 are only logged. Any other value just falls
                            // through to the finish callback.
                            when (closeType) {
                                1 -> Log.d("my_ad", "开屏广告点击跳过")
                                2 -> Log.d("my_ad", "开屏广告点击倒计时结束")
                                3 -> Log.d("my_ad", "点击跳转")
                            }
                            onAdFinished() // 广告关闭或完成时，调用回调
                        }
                    })

                    val adView = ad.splashView
                    // Clearing before adding means a repeated render never leaves two ad views
                    // stacked in the container.
                    ctnLayout.removeAllViews()
                    ctnLayout.addView(adView)
                }

                override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                    Log.d("my_ad", "render fail: ${error.code}, ${error.msg}")
                    onAdFinished()
                }

                // Load success only logs. The view is attached on render success.
                override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                    Log.d("my_ad", "splash load success")
                }

                override fun onSplashLoadFail(error: CSJAdError) {
                    Log.d("my_ad", "load fail: ${error.code}, ${error.msg}")
                    onAdFinished() // 加载失败也算结束
                }
            },
            3500
        )

        onDispose {
            // If the ad never rendered, splashAd is still null, and only the container is cleared.
            val currentAd = splashAd
            if (currentAd != null){
                val csjMediationManager = currentAd.mediationManager
                if (csjMediationManager != null) {
                    csjMediationManager.destroy();
                }
            }
            // Removing the ad view leaves the remembered container without a stale child after
            // disposal.
            ctnLayout.removeAllViews()
        }
    }

    // 4. 使用 AndroidView 显示容器
    AndroidView(
        factory = { ctnLayout },
        modifier = Modifier.fillMaxSize()
    )
}
