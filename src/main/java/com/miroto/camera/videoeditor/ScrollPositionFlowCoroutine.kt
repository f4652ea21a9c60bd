/*
 * Turns scroll state into scrub times. snapshotFlow re-reads whether a scroll is in progress, the
 * first visible item index and that item's scroll offset. It hands each new triple to a
 * ScrubPositionCollector, which converts the triple to a time and calls onScrub. collect suspends
 * for as long as the calling coroutine stays active.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

/**
 * Observe scroll position changes and report the scrubbed time
 */
private suspend fun scrollPositionFlowCoroutine(
    listState: LazyListState,
    durationMs: Long,
    alignToStart: Boolean,
    onScrub: (Long) -> Unit,
    userScrollLock: MutableState<Boolean>,
    timelineContentWidthPx: Float,
    contentDurationMs: Long,
    frameWidthPx: Float,
    liveIndicatorOffsetPx: MutableState<Float>,
    frames: List<TimelineFrameItem>,
    lastScrubMs: MutableLongState
) {
    // Triples compare by value, so a change in any one field causes an emission, and a repeat of
    // identical reads is not emitted again.
    snapshotFlow {
        Triple(
            listState.isScrollInProgress,
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
    }.collect(
        ScrubPositionCollector(
            durationMs, alignToStart, onScrub, userScrollLock,
            timelineContentWidthPx, contentDurationMs, listState,
            frameWidthPx, liveIndicatorOffsetPx, frames, lastScrubMs
        )
    )
}
