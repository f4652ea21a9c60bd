/*
 * Loads and shows one banner ad from the TT ad SDK inside a Compose layout. BoxWithConstraints
 * measures the available width, and a LaunchedEffect sends a single sized request. The load
 * callback stores the ad in state and sets isAdLoaded, which recomposes into a branch that
 * attaches listeners and puts the express view into a remembered FrameLayout shown through
 * AndroidView. The DisposableEffect at the end marks the slot disposed, destroys the stored ad and
 * empties the container; an ad that arrives later is destroyed in the load callback. onAdClose
 * fires on a load error, a render failure, a missing view or a dislike selection.
 */
package com.miroto.ad.views.ad

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.miroto.ad.AdManager
import com.miroto.ad.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * position is passed to AdManager.reportShow, height becomes the accepted image height in pixels
 * (0 by default), and isNative picks which code id string resource is requested.
 */
@Composable
fun BannerAdScreen(
    modifier: Modifier = Modifier,
    position: Int,
    height:Int=0,
    isNative:Boolean =true,
    onAdShown: (() -> Unit)? = null,
    onAdClose: (() -> Unit)? = null
) {
    // 获取当前上下文
    val context = LocalContext.current
    
    // 用于广告展示的容器
    val adContainer = remember { FrameLayout(context) }

    // 标记广告是否已经加载
    var isAdLoaded by remember { mutableStateOf(false) }

    // 标记广告是否已经请求
    var isRequested by remember { mutableStateOf(false) }

    // 保存广告对象的引用
    var ttNativeExpressAd by remember { mutableStateOf<TTNativeExpressAd?>(null) }
    // Set when the slot leaves composition, so an ad that arrives later is destroyed at once.
    var isDisposed by remember { mutableStateOf(false) }

    // The constraints supply maxWidth, which sizes both the request and the effect key.
    BoxWithConstraints(
        modifier =modifier
    ) {
            // widthDp feeds the express view size and widthPx the image size; for example, 360dp
            // at density 3 gives 1080 px.
            val widthDp = maxWidth.value
            val widthPx = with(LocalDensity.current) { maxWidth.toPx().toInt() }
        // 加载广告的副作用
         LaunchedEffect(maxWidth) {

            // The effect restarts whenever maxWidth changes, but this flag limits the slot to one
            // request for its lifetime, so a width change does not load a new ad.
            if (!isRequested) {
                // 标记广告正在请求
                isRequested = true

                // 构造广告请求参数 AdSlot
                val adSlot: AdSlot = AdSlot.Builder()
                    .setCodeId(context.getString(if (isNative)R.string.banner_native_media_id else R.string.banner_express_media_id))
                    .setImageAcceptedSize(widthPx, height)
                    .setExpressViewAcceptedSize(widthDp, 0f)  // 设置广告自适应高度
                    .setAdCount(1)
                    .build()

                // 广告加载回调
                AdManager.getTTAdManager().createAdNative(context).loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    // Clears the loaded flag and calls onAdClose so the caller can hide the slot.
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        Log.d("my_ad", "BannerAd load error: $errorCode, $errorMsg")
                        isAdLoaded = false
                        onAdClose?.invoke()
                    }

                    // Only the first ad is used; a null or empty list leaves the state unchanged.
                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        if (!ads.isNullOrEmpty()) {
                            // If the slot has already left composition, nothing would ever destroy
                            // this ad, so it is destroyed here instead.
                            if (isDisposed) {
                                ads[0].destroy()
                                return
                            }
                            // Writing these states triggers a recomposition into the display
                            // branch below.
                            ttNativeExpressAd = ads[0]
                            isAdLoaded = true
                        }
                    }
                })
            }
        }


        // 广告加载成功后，处理广告交互逻辑
        if (isAdLoaded && ttNativeExpressAd != null) {
                // The ad object is the effect key, so listeners are attached again only when a
                // different ad arrives.
                val ad = ttNativeExpressAd

                LaunchedEffect(ad)  {
                    // Listener setup and view changes run on the main thread.
                    withContext(Dispatchers.Main) {
                        ttNativeExpressAd?.let { ad ->

                        // 设置广告交互监听
                        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                            override fun onAdClicked(view: View?, type: Int) {
                                Log.d("my_ad", "Banner clicked")
                            }

                            // Reports the impression for position only when mediationManager is
                            // non-null, then notifies the caller.
                            override fun onAdShow(view: View?, type: Int) {
                                Log.d("my_ad", "Banner showed")
                                // 上报广告展示
                                ad.mediationManager?.let {
                                    AdManager.reportShow(position, it,"")
                                }
                                onAdShown?.invoke()
                            }

                            // A render failure is handled the same way as a close.
                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                onAdClose?.invoke()
                            }

                            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            }
                        })

                        // 设置不喜欢/关闭监听
                        if (context is Activity) {
                            // The dislike callback needs an Activity, so it is registered only
                            // when the context is one.
                            ad.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                                override fun onShow() {}
                                // Choosing any dislike option removes the ad view and closes the
                                // slot.
                                override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                    adContainer.removeAllViews()
                                    onAdClose?.invoke()
                                }

                                override fun onCancel() {}
                            })
                        }

                        // 获取广告视图并安全添加到容器
                        val adView = ttNativeExpressAd?.expressAdView
                        if (adView != null) {
                            // Clearing first detaches the view if a rerun adds it again, because a
                            // View cannot be added while it still has a parent.
                            adContainer.removeAllViews()
                            adContainer.addView(adView)
                        } else {
                            // Without a view there is nothing to show, so the slot is closed.
                            Log.w("my_ad", "expressAdView is null, cannot add to container")
                            onAdClose?.invoke()
                        }
                        }
                    }
                }

               // 用 AndroidView 展示广告容器
                AndroidView(
                    factory = { adContainer },
                    modifier = Modifier.fillMaxSize()
                )



        }
    }

    // Keyed on Unit, so onDispose runs only once, when the slot leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // 销毁广告对象和容器
            isDisposed = true
            // Destroys whichever ad is stored at that moment; an ad still in flight is handled
            // through isDisposed.
            ttNativeExpressAd?.destroy()
            adContainer.removeAllViews()
        }
    }

}
