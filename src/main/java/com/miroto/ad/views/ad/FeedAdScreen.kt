/*
 * Shows a single feed ad inside a Compose layout, sized to the width the layout measures.
 * BoxWithConstraints measures the width, and a LaunchedEffect then makes one load request. The
 * load callback takes either the express path (render, then wait for onRenderSuccess) or the
 * self-render path (bind a view at once). Both paths put the ad view into the same remembered
 * FrameLayout and set isAdLoaded, which makes AndroidView show that container. Load failures,
 * render failures and a dislike choice all call onAdClose, and disposal marks the slot disposed
 * and destroys any stored ad.
 */
package com.miroto.ad.views.ad

import android.app.Activity
import android.content.Context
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
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.miroto.ad.AdManager
import com.miroto.ad.R
import com.miroto.ad.utils.AdViewBinder
import com.miroto.ad.utils.ScreenUtils

/**
 * 信息流广告包装
 */
@Composable
fun FeedAdScreen(
    modifier: Modifier = Modifier,
    position: Int,
    height: Int = 0,
    isNative: Boolean = true,
    onAdClose: (() -> Unit)? = null,
    onAdShown: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Remembered so the same FrameLayout survives recomposition; callbacks swap its children, and
    // AndroidView's factory returns this instance, so a newly added ad view appears without
    // recreating AndroidView.
    val nativeAdContainer = remember { FrameLayout(context) }
    var feedAd by remember { mutableStateOf<TTFeedAd?>(null) }
    var isAdLoaded by remember { mutableStateOf(false) }
    // The LaunchedEffect below is keyed on the width and restarts whenever it changes; this flag
    // limits the slot to one request, so a change from 360.dp to 400.dp restarts the effect, which
    // then returns at once.
    var hasRequestedAd by remember { mutableStateOf(false) }
    // Set when the slot leaves composition, so an ad that arrives later is destroyed at once.
    var isDisposed by remember { mutableStateOf(false) }


    BoxWithConstraints(modifier = modifier) {
        val widthDp = maxWidth

        // For example, 360.dp at a density of 3 gives 1080f, which is truncated to 1080 for the
        // image size.
        val widthPx = with(LocalDensity.current) { widthDp.toPx() }
        LaunchedEffect(widthDp) {
            if (hasRequestedAd) return@LaunchedEffect
            hasRequestedAd = true

            val id = if (isNative) R.string.feed_native_media_id else R.string.feed_express_media_id
            // The image size is given in pixels, with the height passed through
            // ScreenUtils.toPixels, while the express size takes the raw dp width and a 0f height.
            val adSlot = AdSlot.Builder()
                .setCodeId(context.getString(id))
                .setImageAcceptedSize(
                    widthPx.toInt(),
                    ScreenUtils.toPixels(context, height)
                )
                .setExpressViewAcceptedSize(
                    widthDp.value,
                    0f
                )
                .setAdCount(1)
                .build()

            val adNative = AdManager.getTTAdManager().createAdNative(context)
            adNative.loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                // A load error is reported through onAdClose, so the caller handles a failed load
                // the same way as a closed ad.
                override fun onError(code: Int, message: String?) {
                    Log.e("my_ad", "Feed load fail: $code, $message")
                    onAdClose?.invoke()
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    // A null or empty list is handled like an error; setAdCount(1) means only the
                    // first ad is used.
                    val ad = ads?.firstOrNull() ?: kotlin.run {
                        onAdClose?.invoke()
                        return
                    }
                    // The callback can arrive after the slot has left composition, and onDispose
                    // has already run by then, so the ad is destroyed here instead of being
                    // stored.
                    if (isDisposed) {
                        ad.destroy()
                        return
                    }
                    // The ad is stored so that onDispose can destroy it and onAdShow can reach its
                    // mediation manager.
                    feedAd = ad

                    val mediationManager = ad.mediationManager
                    // Only an explicit true takes the express path; a null manager or false falls
                    // through to self-rendering.
                    if (mediationManager?.isExpress == true) {
                        // 渲染回调
                        ad.setExpressRenderListener(object :
                            MediationExpressRenderListener {
                            override fun onAdClick() {
                                Log.d("my_ad", "Feed click")
                            }

                            override fun onAdShow() {
                                Log.d("my_ad", "Feed show")
                                // A show is reported with this slot's position only when the
                                // stored ad has a mediation manager.
                                feedAd?.mediationManager?.let { AdManager.reportShow(position, it, "") }
                                onAdShown?.invoke()
                            }

                            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                Log.e("my_ad", "Feed render fail: $code, $msg")
                                onAdClose?.invoke()
                            }

                            override fun onRenderSuccess(
                                view: View?,
                                width: Float,
                                height: Float,
                                isExpressAd: Boolean
                            ) {
                                // Clearing the container first keeps it to a single child; setting
                                // isAdLoaded then composes the AndroidView below.
                                nativeAdContainer.removeAllViews()
                                nativeAdContainer.addView(ad.getAdView())
                                isAdLoaded = true
                            }
                        })
                        // 不喜欢回调
                        if (context is Activity) {
                            // The dislike callback is registered only when the context is an
                            // Activity.
                            ad.setDislikeCallback(
                                context,
                                object : TTAdDislike.DislikeInteractionCallback {
                                    override fun onSelected(
                                        position: Int,
                                        value: String?,
                                        enforce: Boolean
                                    ) {
                                        // Choosing dislike empties the container, but isAdLoaded
                                        // stays true, so AndroidView stays composed with no child.
                                        nativeAdContainer.removeAllViews()
                                        onAdClose?.invoke()
                                    }

                                    override fun onCancel() {}

                                    override fun onShow() {}
                                })
                        }


                        // render() is called after the listeners are set so that its result
                        // reaches onRenderSuccess or onRenderFail.
                        ad.render()
                    } else {
                        // 自渲染信息流广告
                        if (context is Activity) {
                            val adView = AdViewBinder.bindAdView(ad, context, null,
                                object : TTNativeAd.AdInteractionListener {
                                    // On this path only onAdShown runs; no show is reported to
                                    // AdManager.
                                    override fun onAdShow(ad: TTNativeAd?) {
                                        onAdShown?.invoke()
                                    }

                                    override fun onAdClicked(
                                        view: View?,
                                        ad: TTNativeAd?
                                    ) {

                                    }

                                    override fun onAdCreativeClick(
                                        view: View?,
                                        ad: TTNativeAd?
                                    ) {

                                    }
                                }
                            )
                            // A null view from the binder leaves the slot empty.
                            if (adView != null) {
                                nativeAdContainer.removeAllViews()
                                nativeAdContainer.addView(adView)
                                isAdLoaded = true
                            }
                        }

                    }
                }

            })
        }
        if (isAdLoaded) {
            AndroidView(
                factory = { nativeAdContainer },
                modifier = Modifier.fillMaxSize()
            )
        }

    }
    // With a Unit key, onDispose runs once, when the slot leaves composition; it sets isDisposed
    // so that a late load callback destroys its ad, destroys any stored ad, and empties the
    // container.
    DisposableEffect(Unit) {
        onDispose {
            isDisposed = true
            feedAd?.destroy()
            nativeAdContainer.removeAllViews()
        }
    }
}
