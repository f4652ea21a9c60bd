/*
 * Interaction listener for self-rendered Draw ads that DrawAdScreen hands to AdViewBinder; clicks
 * are only logged, and an impression runs the optional show callback.
 */
package com.miroto.ad.views.ad

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * 自渲染交互监听器
 */
class NativeAdInteractionListener(
    private val onShowCallback: (() -> Unit)?
) :
    TTNativeAd.AdInteractionListener {
        override fun onAdClicked(
            view: View?,
            ad: TTNativeAd?
        ) {
            Log.d("my_ad", "draw click")
        }

        override fun onAdCreativeClick(
            view: View?,
            ad: TTNativeAd?
        ) {
            Log.d("my_ad", "draw creative click")
        }

        /**
         * With a null onShowCallback this event is only logged.
         */
        override fun onAdShow(ad: TTNativeAd?) {
            Log.d("my_ad", "draw show")
            onShowCallback?.invoke()
        }
    }
