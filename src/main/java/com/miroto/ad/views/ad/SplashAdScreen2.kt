/*
 * Shows one or more splash ads in turn inside a Compose screen, using a single FrameLayout hosted
 * through AndroidView. The composable starts a coroutine that calls loadSingleSplashAd once for
 * each requested ad. Each call suspends until that ad closes or fails, so the ads play one after
 * another and never in parallel. The load callbacks put the ad's view into the shared container
 * and record the shown ad in a shared list. The next ad to show and onDispose both use that list
 * to destroy earlier ads.
 */
package com.miroto.ad.views.ad

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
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
import kotlinx.coroutines.suspendCancellableCoroutine

@Composable
fun SplashAdScreen2(
    modifier: Modifier = Modifier,
    marginBottomPx: Int = 0, // 底部预留高度
    position: Int,
    adCount: Int = 1,
    canSkipOver: Boolean = true,
    canJumpOver: Boolean = false,
    onShow: (() -> Unit)? = null,
    onFinish: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Remembered so the same container survives recomposition; the AndroidView factory and every
    // ad callback work on this one view.
    val splashContainer = remember { FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    } }

    val csjSplashAdRefs = ArrayList<CSJSplashAd>()
    LaunchedEffect(Unit) {
        // Each iteration waits for the previous ad to end. With adCount 3, attempts run for i = 0,
        // 1 and 2, and onFinish fires after i = 2. With adCount 0 nothing loads and onFinish is
        // never called.
        repeat(adCount) { i ->
            Log.d("my_ad", "尝试加载第 ${i + 1} 条开屏广告")
            val success = loadSingleSplashAd(context, splashContainer, marginBottomPx, position, csjSplashAdRefs, canSkipOver, canJumpOver, onShow)
            // onFinish fires when the last attempt ends, whether the ad closed or its load or
            // render failed.
            if (i == adCount - 1) {
                onFinish?.invoke()
            }
        }
    }

    DisposableEffect(Unit) {
        // Destroys whatever ad is still recorded and empties the container, so no ad view stays
        // attached after the composable leaves composition.
        onDispose {
            // 安全地销毁所有广告
            csjSplashAdRefs.forEach { ad ->
                ad.mediationManager?.destroy()
            }
            csjSplashAdRefs.clear()
            splashContainer.removeAllViews()
        }
    }

    // 渲染 UI
    AndroidView(
        factory = { splashContainer },
        modifier = modifier.fillMaxSize(),
    )
}

// 加载并展示单条开屏广告，广告关闭时返回 true，加载或渲染失败时返回 false
suspend fun loadSingleSplashAd(
    context: Context,
    splashContainer: FrameLayout,
    marginBottomPx: Int,
    position: Int,
    csjSplashAdRefs: ArrayList<CSJSplashAd>,
    canSkipOver: Boolean,
    canJumpOver: Boolean,
    onShow: (() -> Unit)?
): Boolean = suspendCancellableCoroutine { continuation ->
    var resumed = false

    // The requested height is the screen height minus the bottom reserve, floored at 1. For
    // example, 2400 − 200 gives 2200, while a reserve of 3000 gives 1.
    val screenSize = ScreenUtils.getScreenSize(context)
    val width = maxOf(screenSize[0], ScreenUtils.getScreenMaxWidth(context))
    val height = maxOf(screenSize[1] - marginBottomPx, 1)
    val adSlot = AdSlot.Builder()
        .setCodeId(context.getString(R.string.splash_media_id))
        .setImageAcceptedSize(width, height)
        .build()
    
    val adNative = AdManager.getTTAdManager().createAdNative(context)
    adNative.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {
        override fun onSplashLoadFail(error: CSJAdError) {
            Log.w("my_ad", "load fail: ${error.code}, ${error.msg}")
            // The flag lets the continuation resume only once, because load failure, render
            // failure and close can each try to resume it. A second resume of the same
            // continuation throws IllegalStateException.
            if (!resumed) {
                resumed = true
                // The empty lambda is the onCancellation handler, so nothing extra runs if the
                // coroutine was already cancelled.
                continuation.resume(false) {}
            }
        }

        override fun onSplashLoadSuccess(ad: CSJSplashAd) {
            Log.d("my_ad", "splash load success")
        }

        override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
            Log.w("my_ad", "render fail: ${error.code}, ${error.msg}")
            if (!resumed) {
                resumed = true
                continuation.resume(false) {}
            }
        }

        override fun onSplashRenderSuccess(ad: CSJSplashAd) {
            Log.d("my_ad", "splash render success")

            if (splashContainer.childCount > 1) {
                splashContainer.removeViewAt(0)
            }

            val splashView = ad.splashView
            // Clears any earlier ad's view so the container holds only this ad's view, sized to
            // fill it.
            splashContainer.removeAllViews()
            splashContainer.addView(
                splashView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            // The close listener is attached only after a successful render, so only a rendered ad
            // can make loadSingleSplashAd return true.
            ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdClick(ad: CSJSplashAd) {
                    Log.d("my_ad", "splash click")
                }

                override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                    Log.d("my_ad", "splash closed: ${describeCloseType(closeType)}")
                    if (!resumed) {
                        resumed = true
                        continuation.resume(true) {}
                    }
                }

                override fun onSplashAdShow(ad: CSJSplashAd) {
                    // 安全地销毁所有之前的广告
                    csjSplashAdRefs.forEach { oldAd ->
                        oldAd.mediationManager?.destroy()
                    }
                    csjSplashAdRefs.clear()
                    
                    // 使用当前广告
                    csjSplashAdRefs.add(ad)
                    onShow?.invoke()
                    Log.d("my_ad", "splash show")
                    AdManager.reportShow(position, ad.mediationManager, "")
                }
            })
        }
    }, 3500)
}
