/*
 * Pairs a taken draw ad with a cleanup callback.
 */
package com.miroto.ad.views.ad

import com.bytedance.sdk.openadsdk.TTDrawFeedAd

internal data class PreloadedDrawAd(
    val drawFeedAd: TTDrawFeedAd,
    val release: () -> Unit,
)
