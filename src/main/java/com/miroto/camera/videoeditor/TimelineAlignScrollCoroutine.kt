/*
 * Runs one alignment pass of the timeline strip against the playback position. In start-aligned
 * mode the strip scrolls only when the indicator would leave the viewport, and the indicator
 * offset is kept within 0 to vpWidth. Otherwise the strip follows playback by scrolling to the
 * frame that findFrameAt gives for positionMs. Both branches do nothing while the user scroll lock
 * is held or the duration is zero.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

// Keeps the live indicator inside the viewport, scrolling when it would leave it;
// otherwise scrolls the strip to the playback position.
internal suspend fun timelineAlignScrollCoroutine(
    alignToStart: Boolean,
    durationMs: Long,
    positionMs: Long,
    timelineContentWidthPx: Float,
    listState: LazyListState,
    userScrollLock: MutableState<Boolean>,
    liveIndicatorEndPaddingPx: Float,
    viewportWidthPx: MutableState<Int>,
    frameWidthPx: Float,
    liveIndicatorOffsetPx: MutableState<Float>,
    frameCount: Int,
    contentDurationMs: Long,
    frames: List<TimelineFrameItem>,
) {
    if (alignToStart && !isBooleanStateSet(userScrollLock) && durationMs > 0L) {
        val vpWidth = clampedOffsetOf(timelineContentWidthPx, liveIndicatorEndPaddingPx, viewportWidthPx)
        // Maps the position onto the content width in proportion, e.g. 2500 ms of 10000 ms on 4000
        // px of content gives 1000 px.
        val absOffset = (positionMs.coerceIn(0L, durationMs).toFloat() / durationMs.toFloat()) * timelineContentWidthPx
        val scrollPx = getScrollOffsetPx(listState, frameWidthPx)
        // E.g. 1000 px absolute with 700 px already scrolled puts the indicator 300 px into the
        // viewport.
        val screenOffset = absOffset - scrollPx
        when {
            screenOffset < 0f -> {
                setFloatState(liveIndicatorOffsetPx, 0f);  seekScrollTo(frameWidthPx, frameCount, listState, absOffset)
            }
            screenOffset > vpWidth -> {
                // Scrolling to absOffset minus vpWidth keeps the indicator pinned at the right
                // limit.
                setFloatState(liveIndicatorOffsetPx, vpWidth); seekScrollTo(frameWidthPx, frameCount, listState, absOffset - vpWidth)
            }
            else -> setFloatState(liveIndicatorOffsetPx, screenOffset)
        }
    } else if (!isBooleanStateSet(userScrollLock) && !listState.isScrollInProgress && durationMs > 0L) {
        // Unlike the first branch, this one also waits for any scroll in progress to finish, so it
        // doesn't cut into a running scroll.
        val (idx, off) = findFrameAt(contentDurationMs, frames, frameWidthPx, positionMs)
        listState.scrollToItem(idx, off)
    }
}
