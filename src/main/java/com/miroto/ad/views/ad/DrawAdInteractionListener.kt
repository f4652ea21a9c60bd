/*
 * Only logs the draw ad's creative click, show and click events under the "my_ad" tag, keeping no
 * state and reporting nothing else.
 */
package com.miroto.ad.views.ad

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeAd

class DrawAdInteractionListener : TTNativeAd.AdInteractionListener {
    override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
        Log.d("my_ad", "draw creative click")
    }

    override fun onAdShow(ad: TTNativeAd?) {
        Log.d("my_ad", "draw show")
    }

    override fun onAdClicked(view: View?, ad: TTNativeAd?) {
        Log.d("my_ad", "draw click")
    }
}
