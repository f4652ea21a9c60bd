/*
 * Bridges the ad SDK's express-render callbacks to the Compose ad state and a host FrameLayout. On
 * render success it runs the success callback, then places the ad's view in the layout. On failure
 * it runs the fail callback, then the finished callback. On show it reports an impression for this
 * slot position.
 */
package com.miroto.ad.views.ad

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.miroto.ad.AdManager

class DrawAdExpressListener(
    private val onFail: (() -> Unit)?,
    private val onFinished: (() -> Unit)?,
    private val adState: MutableState<TTFeedAd?>,
    private val position: Int,
    private val onSuccess: (() -> Unit)?,
    private val layout: FrameLayout
) : MediationExpressRenderListener {
    override fun onAdClick() {
        Log.d("my_ad", "draw express click")
    }

    override fun onAdShow() {
        Log.d("my_ad", "draw express show")
        // If the state was cleared or the ad has no mediation manager, no show is reported.
        adState.value?.mediationManager?.let {
            AdManager.reportShow(position, it, "")
        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        Log.d("my_ad", "draw express render fail, $code, $msg")
        onFail?.invoke()
        onFinished?.invoke()
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
        Log.d("my_ad", "draw express render success")
        onSuccess?.invoke()
        adState.value?.adView?.let {
            // Clearing first keeps only this ad's view in the layout, even if render success fires
            // twice.
            layout.removeAllViews()
            layout.addView(it)
        }
    }
}
