/*
 * Plays out a fling as an exponential decay, feeding each frame's change in position into
 * applyDragDelta. It then corrects the final position with scrollIfBeyond and ends the scrub by
 * clearing userScrollLock, resetting lastScrubMs and calling onScrubEnd, in that order.
 */
package com.miroto.camera.videoeditor

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlin.math.abs

private suspend fun flingDecayCoroutine(
    velocity: Float, onScrubEnd: () -> Unit, alignToStart: Boolean,
    durationMs: Long, timelineContentWidthPx: Float, listState: LazyListState,
    liveIndicatorEndPaddingPx: Float, viewportWidthPx: MutableState<Int>,
    frameWidthPx: Float, frameCount: Int, userScrollLock: MutableState<Boolean>,
    lastScrubMs: MutableLongState
) {
    // A fling with a magnitude below 1 skips the animation, but the finishing steps below still
    // run.
    if (abs(velocity) >= 1f) {
        var lastValue = 0f
        AnimationState(initialValue = 0f, initialVelocity = velocity)
            .animateDecay(exponentialDecay(frictionMultiplier = 5f)) {
                // animateDecay reports the absolute value travelled from 0, so the per-frame step
                // is derived: values 0, 12, 20 give deltas 12 and then 8.
                val delta = value - lastValue
                lastValue = value
                applyDragDelta(
                    alignToStart, durationMs, timelineContentWidthPx,
                    listState, liveIndicatorEndPaddingPx,
                    viewportWidthPx, frameWidthPx, delta
                )
            }
    }
    scrollIfBeyond(
        alignToStart, durationMs, timelineContentWidthPx,
        liveIndicatorEndPaddingPx, viewportWidthPx,
        listState, frameWidthPx, frameCount
    )
    userScrollLock.value = false
    // After the reset, the next scrub's first time is compared with this value rather than with
    // the last time reported.
    lastScrubMs.value = -1L
    onScrubEnd()
}
