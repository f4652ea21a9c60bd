/*
 * Shows a Draw feed ad in a Compose screen by hosting a remembered FrameLayout through
 * AndroidView. The ad comes from the preload manager by key, otherwise from AdLoader's cache,
 * otherwise from a fresh AdLoader request. A DisposableEffect keyed on that ad wires it up.
 * Express ads render through ExpressRenderListener, which later puts the ad's view into the
 * container, while non-express ads are bound at once through AdViewBinder. The shared currentAd
 * state lets the render listener and DrawAdDisposable reach the same ad, and disposal destroys
 * that ad and clears the container.
 */
package com.miroto.ad.views.ad

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.miroto.ad.utils.AdLoader
import com.miroto.ad.utils.AdViewBinder

/**
 * 显示 Draw 信息流广告
 * @param adPosition     广告位置ID
 * @param onSuccessCallback 广告渲染成功的回调
 * @param onShowCallback    广告展现后的回调
 * @param onFailCallback    广告加载或渲染失败的回调
 * @param onFailFallback    广告加载或渲染失败时需要执行的操作
 */
@Composable
fun DrawAdScreen(
    adPosition: Int,
    forceLoad: Boolean,
    key: String? = null,
    onSuccessCallback: (() -> Unit)? = null,
    onShowCallback: (() -> Unit)? = null,
    onFailCallback: (() -> Unit)? = null,
    onFailFallback: (() -> Unit)? = null
) {
    val context = LocalContext.current

    // Remembered so that one container survives recomposition; AndroidView's factory returns it,
    // and the listeners and the disposer all add to or clear this same instance.
    val container = remember {
        FrameLayout(context)
    }
    // Shared holder for the ad on screen: written on a cache hit or after a load, and read by
    // ExpressRenderListener and by DrawAdDisposable.
    val currentAd =
        remember {
            mutableStateOf<TTFeedAd?>(null)
        }

    // Recomputed only when key changes; a keyed preload wins, and a missing preload falls back to
    // the cached ad, which may itself be null.
    val ad = remember(key) {
        if (key != null) {
            DrawAdPreloadManager.takeAd(key)?.drawFeedAd ?: AdLoader.getCachedDrawAd()
        } else {
            AdLoader.getCachedDrawAd()
        }
    }

    // Keyed on ad, so this reruns when a new key yields a different ad, using the callbacks from
    // the composition in which it runs.
    DisposableEffect(ad) {
        val renderListener =
            ExpressRenderListener(
                onFailCallback = onFailCallback,
                onFailFallback = onFailFallback,
                onShowCallback = onShowCallback,
                adState = currentAd,
                adPosition = adPosition,
                onSuccessCallback = onSuccessCallback,
                container = container
            )

        val interactionListener =
            NativeAdInteractionListener(onShowCallback)

        // Set in onDispose so that a load finishing after the effect is gone destroys the late ad
        // instead of showing it.
        var disposed = false

        fun onAdLoaded(loadedAd: TTDrawFeedAd?) {
            if (disposed) {
                loadedAd?.destroy()
                return
            }
            // Stored before the null check, so a failed load also clears any earlier value in the
            // state.
            currentAd.value = loadedAd

            if (loadedAd == null) {
                onFailCallback?.invoke()
                onFailFallback?.invoke()
                return
            }

            val mediationManager = loadedAd.mediationManager

            // Express ads need render() and hand over their view later through the listener; other
            // ads are bound here synchronously.
            if (mediationManager != null && mediationManager.isExpress) {
                loadedAd.setExpressRenderListener(renderListener)
                loadedAd.render()
            } else {
                // Binding needs an Activity; if the context is not one, nothing is shown and no
                // failure callback runs.
                val activity = context as? Activity
                if (activity != null) {
                    val view =
                        AdViewBinder
                            .bindAdView(
                                currentAd.value,
                                activity,
                                null,
                                interactionListener
                            )
                    // A null view from the binder leaves the container as it was.
                    if (view != null) {
                        container.removeAllViews()
                        container.addView(view)
                    }
                }
            }
        }

        ad?.let {
            Log.d("my_ad", "使用缓存广告")
            currentAd.value = it
            val mediationManager = it.mediationManager

            if (mediationManager != null && mediationManager.isExpress) {
                it.setExpressRenderListener(renderListener)
                it.render();
            } else {
                val activity = context as? Activity
                if (activity != null) {
                    val view =
                        AdViewBinder
                            .bindAdView(
                                currentAd.value,
                                activity,
                                null,
                                interactionListener
                            )
                    if (view != null) {
                        container.removeAllViews()
                        container.addView(view)
                    }
                }
            }
        } ?: run {
            // forceLoad is used only on this path; a cached or preloaded ad ignores it.
            Log.d("my_ad", "无缓存广告，立即拉取")
            AdLoader
                .loadDrawAd(
                    context = context,
                    force = forceLoad,
                    onLoaded = { onAdLoaded(it) }
                )
        }

        val adDisposable = DrawAdDisposable(container, currentAd)
        onDispose {
            disposed = true
            adDisposable.dispose()
        }
    }

    // The factory runs once and returns the remembered container; the status-bar padding keeps the
    // ad below the system bar.
    AndroidView(
        factory = { container },
        modifier =
            Modifier
                .fillMaxSize()
                .padding(WindowInsets.statusBars.asPaddingValues())
    )
}
