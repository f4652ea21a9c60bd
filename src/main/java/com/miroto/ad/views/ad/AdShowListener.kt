/*
 * Handles events from a full-screen ad that is being shown. On show, it reports the impression for
 * the given position through AdManager, then forwards show and close to the caller's callbacks.
 * Click, completion and skip are only logged.
 */
package com.miroto.ad.views.ad

import android.util.Log
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.miroto.ad.AdManager

class AdShowListener(private val onAdShow: (() -> Unit)? = null,
                     private val ttFullVideoAd: MutableState<TTFullScreenVideoAd?>,
                     private val position: Int,
                     private val onAdClose: (() -> Unit)? = null): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    override fun onAdShow() {
        Log.d("my_ad", "full screen ad show")
        // The ad is read back from the shared state instead of being held here. If the state is
        // null or the ad has no mediation manager, no report is made, but onAdShow still runs.
        val mediationManager = _getAd(ttFullVideoAd)?.mediationManager
        if (mediationManager != null) {
            AdManager.reportShow(position, mediationManager, "")
        }
        onAdShow?.invoke()
    }

    override fun onAdVideoBarClick() {
        Log.d("my_ad", "full screen ad click")
    }

    /**
     * This is the same callback that AdLoadListener receives, so the caller hears a close both
     * when the load fails and when the ad is dismissed.
     */
    override fun onAdClose() {
        Log.d("my_ad", "full screen ad close")
        onAdClose?.invoke()
    }

    override fun onVideoComplete() {
        Log.d("my_ad", "full screen ad complete")
    }

    override fun onSkippedVideo() {
        Log.d("my_ad", "full screen ad skipped")
    }

}
