/*
 * Converts each scroll-state triple into a playback time while a user scrub holds the lock, and
 * reports that time through onScrub only when it differs from lastScrubMs. With alignToStart, the
 * time comes from getTimeFromPosition and the live indicator offset. Otherwise it comes from
 * getTimeAtFrame, using the frames and the index and offset in the triple.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrubPositionCollector(
    private val durationMs: Long,
    private val alignToStart: Boolean,
    private val onScrub: (Long) -> Unit,
    private val userScrollLock: MutableState<Boolean>,
    private val timelineContentWidthPx: Float,
    private val contentDurationMs: Long,
    private val listState: LazyListState,
    private val frameWidthPx: Float,
    private val liveIndicatorOffsetPx: MutableState<Float>,
    private val frames: List<TimelineFrameItem>,
    private val lastScrubMs: MutableLongState
) : FlowCollector<Triple<Boolean, Int, Int>> {
    /**
     * The scroll-in-progress flag is not read here; it only makes the flow emit when it changes.
     */
    override suspend fun emit(value: Triple<Boolean, Int, Int>) {
        val firstVisibleItemIndex = value.second
        val firstVisibleItemScrollOffset = value.third
        // Nothing is reported without the lock or when durationMs is zero or negative.
        if (userScrollLock.value && durationMs > 0L) {
            val newTimeMs = if (alignToStart) {
                getTimeFromPosition(
                    timelineContentWidthPx, contentDurationMs, durationMs,
                    listState, frameWidthPx, liveIndicatorOffsetPx
                )
            } else {
                getTimeAtFrame(
                    frames, frameWidthPx, durationMs,
                    firstVisibleItemIndex, firstVisibleItemScrollOffset
                )
            }
            // Two offsets that map to the same 1200 ms produce only one onScrub call.
            if (newTimeMs != lastScrubMs.value) {
                lastScrubMs.value = newTimeMs
                onScrub(newTimeMs)
            }
        }
    }
}
