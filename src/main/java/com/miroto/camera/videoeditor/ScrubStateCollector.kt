/*
 * Takes a flow of (scrubbing flag, first visible index, offset px) triples and turns each one into
 * a time through computeScrubPosition. scrubStartedState works as a latch, so onScrubStart and
 * onScrubEnded each fire once per gesture however many triples arrive.
 */
package com.miroto.camera.videoeditor

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Turns the strip's scroll state into a scrub time and reports scrub start, progress and end.
private class ScrubStateCollector(
    private val onScrubStart: () -> Unit,
    private val durationMs: Long,
    private val onScrubbing: (Long) -> Unit,
    private val onScrubEnded: (Long) -> Unit,
    private val frames: List<TimelineFrameItem>,
    private val frameWidthPx: Float,
    private val scrubStartedState: MutableState<Boolean>,
) : FlowCollector<Triple<Boolean, Int, Int>> {
    override suspend fun emit(value: Triple<Boolean, Int, Int>) = handleScrubState(value)

    private fun handleScrubState(value: Triple<Boolean, Int, Int>) {
        val (isScrubbing, index, offsetPx) = value
        // The time is computed even when not scrubbing, because the end callback needs the final
        // position.
        val timeMs = computeScrubPosition(frames, durationMs, frameWidthPx, index, offsetPx)

        if (isScrubbing && !isFlagSet(scrubStartedState)) {
            setFlag(scrubStartedState, true)
            onScrubStart()
        }
        if (isScrubbing) {
            // Progress is held back while the duration is zero, but start and end still fire.
            if (durationMs > 0L) onScrubbing(timeMs)
        } else if (isFlagSet(scrubStartedState)) {
            // Clearing the latch before reporting makes further idle emissions do nothing.
            setFlag(scrubStartedState, false)
            onScrubEnded(timeMs)
        }
    }
}
