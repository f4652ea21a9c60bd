/*
 * Ends a scrub that stopped without a fling. It corrects the position with scrollIfBeyond, then
 * clears the lock, resets lastScrubMs and calls onScrubEnd, in the same order as the end of
 * flingDecayCoroutine.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * Ends the scrub when scrolling has stopped while the user scroll lock is still held
 */
private suspend fun scrollIdleScrubEndCoroutine(
    listState: LazyListState,
    onScrubEnd: () -> Unit,
    userScrollLock: MutableState<Boolean>,
    alignToStart: Boolean,
    durationMs: Long,
    timelineContentWidthPx: Float,
    liveIndicatorEndPaddingPx: Float,
    viewportWidthPx: MutableState<Int>,
    frameWidthPx: Float,
    frameCount: Int,
    lastScrubMs: MutableLongState
) {
    // If the lock is already cleared, for example by a finished fling, nothing runs, so a scrub
    // that has already ended is not ended twice.
    if (!listState.isScrollInProgress && userScrollLock.value) {
        scrollIfBeyond(
            alignToStart, durationMs, timelineContentWidthPx,
            liveIndicatorEndPaddingPx, viewportWidthPx,
            listState, frameWidthPx, frameCount
        )
        userScrollLock.value = false
        lastScrubMs.value = -1L
        onScrubEnd()
    }
}
