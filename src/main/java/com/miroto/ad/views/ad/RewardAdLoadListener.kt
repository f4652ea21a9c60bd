/*
 * Receives the reward video load results, and only a cached ad whose mediation manager reports
 * ready is stored into the shared state, where the screen's effect picks it up and shows it. A
 * load error or a cached ad that isn't ready calls onAdClose instead. The load callback and the
 * deprecated cache callback only log.
 */
package com.miroto.ad.views.ad

import android.util.Log
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardAdLoadListener(
    private val onAdClose: (() -> Unit)? = null,
    private val rewardAd: MutableState<TTRewardVideoAd?>
) :
    TTAdNative.RewardVideoAdListener {

    /**
     * A failed load is logged and reported as closed.
     */
    override fun onError(code: Int, message: String?) {
        Log.i("my_ad", "reward load failed: $code, $message")
        onAdClose?.invoke()
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
        val mediationManager = ad.mediationManager
        // Short-circuits to false when there is no mediation manager, so isReady is never read on
        // null.
        val check = mediationManager != null && mediationManager.isReady
        Log.i("my_ad", "pangle_reward_screen_loaded isReady:$check")
    }

    override fun onRewardVideoCached() {
        Log.i("my_ad", "reward cached (deprecated)")
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd) {
        val mediationManager = ad.mediationManager
        val check = mediationManager != null && mediationManager.isReady
        Log.i("my_ad", "pangle_reward_screen_cached isReady:$check")
        if (check) {
            // Writing the state changes the key of the screen's show effect, which then restarts
            // and shows this ad.
            rewardAd.storeRewardAD(ad)
        } else {
            onAdClose?.invoke()
        }
    }
}
