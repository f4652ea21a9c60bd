/*
 * Receives the load callbacks for a full-screen video ad and writes any ad it gets into the shared
 * Compose state. FullScreenAdScreen watches that state to attach its show listener and display the
 * ad.
 */
package com.miroto.ad.views.ad

import android.util.Log
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd

class AdLoadListener(private val ttFullVideoAd: MutableState<TTFullScreenVideoAd?>, private val onAdClose: (() -> Unit)? = null): TTAdNative.FullScreenVideoAdListener {
    /**
     * On error the state stays null and the load is reported as closed.
     */
    override fun onError(code: Int, message: String?) {
        Log.d("my_ad", "full screen ad error: $code, $message")
        onAdClose?.invoke()
    }

    /**
     * Both this callback and the cached callback below write the ad. Under the default state
     * policy, writing an ad equal to the one already held does not notify readers, so it does not
     * show the ad again.
     */
    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
        Log.d("my_ad", "full screen ad loaded")
        _setAd(ttFullVideoAd, ad)
    }

    /**
     * No ad is passed to this overload, so the state is left unchanged.
     */
    override fun onFullScreenVideoCached() {
        Log.d("my_ad", "full screen ad cached (deprecated)")
    }

    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
        Log.d("my_ad", "full screen ad cached")
        _setAd(ttFullVideoAd, ad)
    }

}
