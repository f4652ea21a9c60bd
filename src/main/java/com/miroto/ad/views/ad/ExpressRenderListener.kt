/*
 * Receives template-render events for an express Draw ad and forwards them to the screen's
 * callbacks. On success it takes the view from the ad held in the shared state and swaps it into
 * the container. On failure it runs both failure callbacks. On show it runs the show callback and
 * reports the impression to AdManager with the ad position.
 */
package com.miroto.ad.views.ad

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.miroto.ad.AdManager

/**
 * 模板渲染监听器
 */
class ExpressRenderListener(
    private val onFailCallback: (() -> Unit)?,
    private val onFailFallback: (() -> Unit)?,
    private val onShowCallback: (() -> Unit)?,
    private val adState: MutableState<TTFeedAd?>,
    private val adPosition: Int,
    private val onSuccessCallback: (() -> Unit)?,
    private val container: FrameLayout
) :
    MediationExpressRenderListener {
        override fun onAdClick() {
            Log.d("my_ad", "draw express click")
        }

        override fun onAdShow() {
            Log.d("my_ad", "draw express show")
            onShowCallback?.invoke()

            // The report is skipped when the state holds no ad or the ad has no mediation manager.
            adState.value?.mediationManager?.let {
                AdManager.reportShow(
                    position = adPosition,
                    manager = it,
                    sign = ""
                )
            }
        }

        override fun onRenderFail(
            view: View?,
            message: String?,
            code: Int
        ) {
            Log.d("my_ad", "draw express render fail, $code, $message")
            onFailCallback?.invoke()
            onFailFallback?.invoke()
        }

        override fun onRenderSuccess(
            view: View?,
            width: Float,
            height: Float,
            isExpress: Boolean
        ) {
            Log.d("my_ad", "draw express render success")
            onSuccessCallback?.invoke()

            // The view parameter is not used; the ad's own adView is attached, and an empty state
            // leaves the container unchanged.
            val currentAdInstance = adState.value
            currentAdInstance?.adView?.let {
                container.removeAllViews()
                container.addView(it)
            }
        }
    }
