/*
 * Loads and shows a full-screen video ad from a composable. A remembered state holds the ad. The
 * disposable effect starts one load whose listener fills that state. The launched effect, keyed on
 * the state, attaches AdShowListener and shows the ad once it is non-null. Disposal destroys the
 * ad's mediation manager.
 */
package com.miroto.ad.views.ad

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.miroto.ad.AdManager
import com.miroto.ad.R

@Composable
fun FullScreenAdScreen(
    position: Int,
    onAdShow: (() -> Unit)? = null,
    onAdClose: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val ttFullVideoAdState = remember {
        mutableStateOf<TTFullScreenVideoAd?>(null)
    }

    // Keyed on Unit, so the load runs once each time the screen enters composition, not on every
    // recomposition. It keeps the onAdClose captured at that first composition.
    DisposableEffect(key1 = Unit, effect = { AdLoadEffect(context, ttFullVideoAdState, onAdClose) })

    LaunchedEffect(ttFullVideoAdState.value) {
        // The listener is attached before the show call. When the value is null, both calls are
        // skipped.
        ttFullVideoAdState.value?.setFullScreenVideoAdInteractionListener(AdShowListener(onAdShow = onAdShow, ttFullVideoAd = ttFullVideoAdState, position = position, onAdClose = onAdClose))
        // If the context is not an Activity, null is passed to the show call.
        ttFullVideoAdState.value?.showFullScreenVideoAd(context as? Activity)
    }
}

fun _getAd(ttFullVideoAd: MutableState<TTFullScreenVideoAd?>): TTFullScreenVideoAd? {
    return ttFullVideoAd.value
}

/**
 * Writing here changes the observed state and restarts the launched effect in FullScreenAdScreen.
 */
fun _setAd(ttFullVideoAd: MutableState<TTFullScreenVideoAd?>, ad: TTFullScreenVideoAd?) {
    ttFullVideoAd.value = ad
}

/**
 * If createAdNative returns null, no load starts and neither load callback fires, so onAdClose is
 * never called.
 */
private fun AdLoadEffect(context: Context, ttFullVideoAd: MutableState<TTFullScreenVideoAd?>, onAdClose: (() -> Unit)?): DisposableEffectResult {
    val adSlot = AdSlot.Builder()
        .setCodeId(context.getString(R.string.full_media_id))
        .setOrientation(1)
        .build()
    val ttAdNative = AdManager.getTTAdManager().createAdNative(context)
    ttAdNative?.loadFullScreenVideoAd(adSlot, AdLoadListener(ttFullVideoAd, onAdClose))
    // Release the loaded ad when the screen leaves composition
    return object : DisposableEffectResult {
        override fun dispose() {
            // Only an ad that has already reached the state is destroyed.
            _getAd(ttFullVideoAd)?.mediationManager?.destroy()
        }
    }
}
