/*
 * Cleanup for a Compose effect: destroys whatever ad the shared state holds, if there is one, then
 * detaches every view from the host container.
 */
package com.miroto.ad.views.ad

import android.widget.FrameLayout
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.bytedance.sdk.openadsdk.TTFeedAd

 class DrawAdDisposable(
    private val container: FrameLayout,
    private val currentAd: MutableState<TTFeedAd?>
) : DisposableEffectResult {
    override fun dispose() {
        currentAd.value?.destroy()
        container.removeAllViews()
    }
}
