/*
 * Loads a CSJ splash ad into a Compose screen and, depending on how each ad closes, may load more
 * ads one after another. SplashAdScreen creates a FrameLayout host and an ad list. It starts
 * loadSplashRecursive once through a DisposableEffect and releases the tracked ads when it leaves
 * composition. Each nested load shares the same layout, list and callbacks, and passes one fewer
 * retry. describeCloseType only turns close codes into log text.
 */
package com.miroto.ad.views.ad

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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

private const val TAG = "my_ad"

@Composable
fun SplashAdScreen(
    modifier: Modifier = Modifier,
    topOffset: Int = 0,
    adPosition: Int,
    retryCount: Int = 1,
    finishOnCountDownOver: Boolean = true,
    finishOnClickJump: Boolean = false,
    onShown: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // 界面资源
    val context = LocalContext.current

    // 视频广告容器
    val layout = FrameLayout(context)

    // 列表引用
    val adList = ArrayList<CSJSplashAd>()


    // Keyed on Unit, so the load chain starts once when the screen enters composition, and
    // onDispose runs once when it leaves.
    DisposableEffect(Unit) {
        // 开始加载广告
        loadSplashRecursive(
            topOffset,
            adList,
            context,
            adPosition,
            retryCount,
            retryCount,
            layout,
            finishOnCountDownOver,
            finishOnClickJump,
            onShown,
            onDismiss
        )

        // 资源销毁
        onDispose {
            // Each shown ad replaces the previous ones in adList, so here it holds at most the ad
            // currently on screen, and destroying its mediation manager releases it.
            adList.forEach {
                it.mediationManager?.destroy()
            }
            adList.clear()
            layout.removeAllViews()
        }
    }

    // 绘制界面
    AndroidView(
        modifier = modifier.fillMaxSize(),
        factory = { layout }
    )
}

// 加载开屏广告
private fun loadSplashRecursive(
    topOffset: Int = 0,
    adList: ArrayList<CSJSplashAd>,
    context: Context,
    adPosition: Int,
    retryCount: Int,
    totalCount: Int,
    layout: FrameLayout,
    finishOnCountDownOver: Boolean,
    finishOnClickJump: Boolean,
    onShown: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    // 开屏广告实体
    var renderedAd: CSJSplashAd? = null

    // Counts loads from one: with totalCount 3, the first call logs 1 and the call with retryCount
    // 1 logs 3.
    Log.d(TAG, "准备加载第 ${totalCount - retryCount + 1} 条开屏广告")

    // 广告位配置
    val adSlot = AdSlot.Builder()
        .setCodeId(context.getString(R.string.splash_media_id))
        .setImageAcceptedSize(
            ScreenUtils.getScreenWidth(context),
            ScreenUtils.getScreenHeight(context) - topOffset
        )
        .build()

    // 开始加载广告
    AdManager.getTTAdManager().createAdNative(context).loadSplashAd(
        adSlot,
        object : TTAdNative.CSJSplashAdListener {
            // Only logs; the view is added once rendering succeeds in onSplashRenderSuccess.
            override fun onSplashLoadSuccess(ad: CSJSplashAd) {
                Log.d(TAG, "splash load success")
            }

            override fun onSplashLoadFail(error: CSJAdError) {
                Log.w(TAG, "load fail: " + error.code + ", " + error.msg)
                // Any load failure ends the chain at once, whatever retries are left.
                onDismiss?.invoke()
            }

            override fun onSplashRenderSuccess(ad: CSJSplashAd) {
                Log.d(TAG, "splash render success")

                // Kept so that onSplashAdShow can track this instance in adList.
                renderedAd = ad

                // 移除之前的视频试图
                if (layout.childCount > 1) {
                    // Keeps at most two children: with one old view the new one is simply added,
                    // and with two the oldest is dropped first, so the newest view is always last
                    // and drawn on top.
                    layout.removeViewAt(0)
                }

                // 添加这次的视频广告
                layout.addView(
                    ad.splashView
                )

                ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                    override fun onSplashAdShow(ad: CSJSplashAd) {
                        // Earlier ads are destroyed only once the new one is on screen, and then
                        // the new one is tracked, so dispose releases just it.
                        adList.forEach {
                            it.mediationManager?.destroy()
                        }
                        adList.clear()
                        renderedAd?.let { adList.add(it) }
                        onShown?.invoke()
                        Log.d(TAG, "splash show")
                        // Reports only when the ad exposes a mediation manager, passing an empty
                        // third argument.
                        ad.mediationManager?.let { manager -> AdManager.reportShow(adPosition, manager, "") }
                    }

                    override fun onSplashAdClick(ad: CSJSplashAd) {
                        Log.d(TAG, "splash click")
                    }

                    override fun onSplashAdClose(ad: CSJSplashAd, closeType: Int) {
                        Log.d(TAG, "splash closed: ${describeCloseType(closeType)}")
                        // Codes 1 and 3 call onDismiss only when their flag is set, and otherwise
                        // do nothing further. Every other code, including 2 and 4 as
                        // describeCloseType names them, loads another ad while retries remain.
                        when (closeType) {
                            // CLICK_SKIP
                            1 -> {
                                if (finishOnCountDownOver) {
                                    onDismiss?.invoke()
                                }
                            }
                            // CLICK_JUMP
                            3 -> {
                                if (finishOnClickJump) {
                                    onDismiss?.invoke()
                                }
                            }
                            else -> {
                                // With retryCount 2 the next call gets 1, and a later close of
                                // that ad that reaches this branch dismisses instead of reloading,
                                // so at most retryCount ads are loaded.
                                if (retryCount > 1) {
                                    loadSplashRecursive(
                                        topOffset,
                                        adList,
                                        context,
                                        adPosition,
                                        retryCount - 1,
                                        totalCount,
                                        layout,
                                        finishOnCountDownOver,
                                        finishOnClickJump,
                                        onShown,
                                        onDismiss
                                    )
                                } else {
                                    onDismiss?.invoke()
                                }
                            } // 其他情况都重新加载广告
                        }

                    }
                })
            }

            override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
                Log.w(TAG, "render fail: " + error.code + ", " + error.msg)
                // A render failure also ends the chain without retrying.
                onDismiss?.invoke()
            }
        }, 3500
    )
}

// 描述关闭方式
fun describeCloseType(closeType: Int): String = when (closeType) {
    // These codes match the case labels in onSplashAdClose, and any code not listed is printed as
    // its raw value.
    2 -> "COUNT_DOWN_OVER"
    1 -> "CLICK_SKIP"
    3 -> "CLICK_JUMP"
    4 -> "VIDEO_PLAYER_COMPLETE"
    else -> "UNKNOWN($closeType)"
}
