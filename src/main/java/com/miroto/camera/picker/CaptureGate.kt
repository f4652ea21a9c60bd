/*
 * Passes capture requests to one shared listener once the counts pass the checks, and the listener
 * decides whether to call onAllowed.
 */
package com.miroto.camera.picker

import android.content.Context

internal object CaptureGate {
    fun interface CaptureGateListener {
        fun onCaptureRequested(
            context: Context,
            sourceKey: String,
            selectedCount: Int,
            minCount: Int,
            maxCount: Int,
            onAllowed: () -> Unit,
        )
    }

    var listener: CaptureGateListener? = null

    fun requestCapture(
        context: Context,
        sourceKey: String?,
        selectedCount: Int,
        minCount: Int,
        maxCount: Int,
        onAllowed: () -> Unit,
    ): Boolean {
        // Requires a non-blank source key and 0 < minCount < maxCount; e.g. min 3 with max 3 is
        // rejected, as is min 0.
        if (sourceKey.isNullOrBlank() || minCount <= 0 || minCount >= maxCount) return false
        if (selectedCount < minCount) return false
        // With no listener set this returns false, so nothing is dispatched; true means only that
        // the listener was called, not that capture was allowed.
        val currentListener = listener ?: return false
        currentListener.onCaptureRequested(
            context = context,
            sourceKey = sourceKey,
            selectedCount = selectedCount,
            minCount = minCount,
            maxCount = maxCount,
            onAllowed = onAllowed,
        )
        return true
    }
}
