/*
 * Listens to a reward video while it plays and logs each playback event. On show, it writes a
 * fresh random request id into the shared state and reports the show through AdManager with the
 * ad's mediation manager, then runs the caller's onAdShow. Close is passed on to onAdClose, and
 * onAdRewarded runs only after a verified reward. Skip, completion, error, bar click and reward
 * arrival are only logged.
 */
package com.miroto.ad.views.ad

import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.miroto.ad.AdManager
import java.util.UUID

class RewardAdInteractionHandler(
    private val onAdShow: (() -> Unit)? = null,
    private val rewardAd: MutableState<TTRewardVideoAd?>,
    private val position: Int,
    private val requestId: MutableState<String>,
    private val onAdClose: (() -> Unit)? = null,
    private val onAdRewarded: (() -> Unit)? = null
) : TTRewardVideoAd.RewardAdInteractionListener {

    override fun onAdClose() {
        Log.i("my_ad", "reward close")
        onAdClose?.invoke()
    }

    override fun onAdShow() {
        Log.i("my_ad", "reward show")
        // The show is reported only when the state holds an ad that has a mediation manager. In
        // every case onAdShow still runs afterwards.
        rewardAd.peekRewardAD()
            ?.apply {
            mediationManager?.apply {
                // A new id replaces the old one on every show. It is stored first so that
                // peekRequestId below reads the id just written.
                requestId.storeRequestId(UUID.randomUUID().toString())
                AdManager.reportShow(
                    position,
                    this,
                    "",
                    requestId.peekRequestId()
                )
            }
        }
        onAdShow?.invoke()
    }

    override fun onAdVideoBarClick() {
        Log.i("my_ad", "reward click")
    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        Log.i("my_ad", "reward arrived")
    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        Log.i("my_ad", "reward verified")
        // When rewardVerify is false, nothing is granted, and the amount, name and error values
        // are ignored.
        if (rewardVerify) {
            onAdRewarded?.invoke()
        }
    }

    override fun onSkippedVideo() {
        Log.i("my_ad", "reward skipped")
    }

    override fun onVideoComplete() {
        Log.i("my_ad", "reward complete")
    }

    override fun onVideoError() {
        Log.i("my_ad", "reward error")
    }
}
