/*
 * Loads one reward video ad when the composable enters composition, shows it once a ready ad lands
 * in the remembered state, and destroys its mediation manager on disposal. The two remembered
 * states are shared with the load listener and the interaction handler: the listener fills
 * rewardAd, and the handler writes requestId on show. The extension helpers at the end read and
 * write these states through their value.
 */
package com.miroto.ad.views.ad

import android.app.Activity
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.miroto.ad.AdManager
import com.miroto.ad.R

@Composable
fun RewardAdScreen(
    position: Int,
    onAdShow: (() -> Unit)? = null,
    onAdClose: (() -> Unit)? = null,
    onAdRewarded: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val rewardAd = remember { mutableStateOf<TTRewardVideoAd?>(null) }
    val requestId = remember { mutableStateOf("") }

    // Keyed on Unit, so the load starts once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        val adSlot = AdSlot.Builder()
            .setCodeId(context.getString(R.string.reward_media_id))
            .setOrientation(1)
            .build()
        val ttAdNative: TTAdNative = AdManager.getTTAdManager()
            .createAdNative(context)
        // The listener gets the same rewardAd state that the show effect below watches.
        ttAdNative.loadRewardVideoAd(adSlot, RewardAdLoadListener(onAdClose, rewardAd))
    }

    // Show the ad once a ready one has been cached
    LaunchedEffect(rewardAd.peekRewardAD()) {
        // On the first run the state is still null, so nothing happens until the listener stores
        // an ad.
        rewardAd.peekRewardAD()?.apply {
            val mediationManager = mediationManager
            val check = mediationManager != null && mediationManager.isReady
            Log.i("my_ad", "pangle_reward_screen_show_check isReady:$check")
            // Readiness is checked again, since the ad may have changed state since it was cached.
            // A not-ready ad closes instead of showing.
            if (!check) {
                onAdClose?.invoke()
            } else {
                setRewardAdInteractionListener(
                    RewardAdInteractionHandler(
                        onAdShow,
                        rewardAd,
                        position,
                        requestId,
                        onAdClose,
                        onAdRewarded
                    )
                )
                // The safe cast passes null when the composition's context isn't an Activity.
                showRewardVideoAd(context as? Activity)
            }
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            // If no ad was ever stored, disposal does nothing.
            val rewardAd = rewardAd.peekRewardAD()
            rewardAd?.apply {
                mediationManager?.destroy()
            }
        }
    }
}

/**
 * These private properties only forward to value. The public peek and store functions below give
 * other files access through them.
 */
private var MutableState<TTRewardVideoAd?>.rewardAd
    get() = value
    set(value) {
        this.value = value
    }

private var MutableState<String>.requestId
    get() = value
    set(value) {
        this.value = value
    }

fun MutableState<TTRewardVideoAd?>.peekRewardAD() = rewardAd

fun MutableState<TTRewardVideoAd?>.storeRewardAD(ad: TTRewardVideoAd?) {
    rewardAd = ad
}

fun MutableState<String>.peekRequestId() = requestId

fun MutableState<String>.storeRequestId(id: String) {
    requestId = id
}
