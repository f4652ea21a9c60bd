/*
 * Draws a clip range selector over a strip of timeline frame thumbnails: a framed, draggable
 * selection window, two resize handles, dimmed areas outside the selection and a playhead marker.
 * Content maps the millisecond range onto pixels with timeToX over totalMs. The three drag states
 * turn pixel deltas back into milliseconds through dragDeltaToTime and pass a new LiveClipRange,
 * plus a time to seek to, to onRangeChange. Nothing is stored here, so successive drags only build
 * on each other when the caller feeds the reported range back in as range.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToLong

/**
 * Holds the inputs for one composition of the bar. totalMs is the timeline length behind every
 * pixel mapping, while maxDurationMs caps how far the window may be moved or its end stretched.
 */
internal class LiveClipRangeBarLambda(
    private val density: Density,
    private val range: LiveClipRange,
    private val maxDurationMs: Long,
    private val playheadMs: Long,
    private val totalMs: Long,
    private val onRangeChange: (LiveClipRange, Long) -> Unit,
    private val barHeight: Dp,
    private val edgeWidth: Dp,
    private val handleWidth: Dp,
    private val frames: List<TimelineFrameItem>,
    private val frameCount: Int
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // The width is kept at least 1 px so dragDeltaToTime, which divides by it, never divides
        // by zero before layout gives the track a real width.
        val trackWidthPx = density.run { maxWidth.toPx() }.coerceAtLeast(1f)
        // Everything below, both drawing and the three drag callbacks, uses this coerced range
        // rather than the raw range parameter.
        val currentRange = range.coerceTo(maxDurationMs, 120_000L)
        val startPx = timeToX(currentRange.startMs, trackWidthPx)
        val endPx = timeToX(currentRange.endMs, trackWidthPx)
        // Forcing at least 1 px keeps the outlined window visible and draggable even when start
        // and end land on the same pixel.
        val selectedWidthPx = (endPx - startPx).coerceAtLeast(1f)
        val handleWidthPx = with(density) { handleWidth.toPx() }
        val edgeWidthPx = with(density) { edgeWidth.toPx() }
        val maxLeftPx = (trackWidthPx - handleWidthPx).coerceAtLeast(0f)
        // Each handle is centred on its edge by subtracting half its width, then clamped so it
        // stays inside the track. With a 300 px track and a 24 px handle, start 0 gives -12,
        // clamped to 0, and end 300 gives 288, clamped to 276.
        val leftHandlePx = (startPx - handleWidthPx / 2f).coerceIn(0f, maxLeftPx)
        val rightHandlePx = (endPx - handleWidthPx / 2f).coerceIn(0f, maxLeftPx)

        // Dragging the window body shifts both ends together and keeps the duration unchanged.
        val windowDraggableState = rememberDraggableState { deltaPx ->
            moveWindow(
                range = currentRange,
                maxDurationMs = maxDurationMs,
                onRangeChange = onRangeChange,
                trackWidthPx = trackWidthPx,
                totalMs = totalMs,
                deltaPx = deltaPx
            )
        }
        val startDraggableState = rememberDraggableState { deltaPx ->
            resizeStart(
                range = currentRange,
                onRangeChange = onRangeChange,
                trackWidthPx = trackWidthPx,
                totalMs = totalMs,
                deltaPx = deltaPx
            )
        }
        val endDraggableState = rememberDraggableState { deltaPx ->
            resizeEnd(
                range = currentRange,
                maxDurationMs = maxDurationMs,
                onRangeChange = onRangeChange,
                trackWidthPx = trackWidthPx,
                totalMs = totalMs,
                deltaPx = deltaPx
            )
        }

        // The label reads "start - end / duration" for the coerced range.
        Text(
            text = "${formatTimeMs(currentRange.startMs)} - " +
                "${formatTimeMs(currentRange.endMs)} / " +
                formatTimeMs(currentRange.durationMs),
            modifier = Modifier.align(Alignment.TopCenter),
            color = Color(0xFF929292),
            fontSize = 11.sp
        )

        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .height(barHeight)
                .clip(RoundedCornerShape(4.dp))
                .background(Color(0xFFF2F2F2)),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.matchParentSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each thumbnail is weighted by its duration, so frame widths stay proportional to
                // time. The 1f floor keeps zero-length frames at a positive weight, which Compose
                // requires.
                frames.forEach { frame ->
                    TimelineFrame(
                        frame = frame,
                        imageHeight = 46.dp,
                        frameCount = frameCount,
                        modifier = Modifier
                            .weight(frame.durationMs.toFloat().coerceAtLeast(1f))
                            .fillMaxHeight()
                    )
                }
            }
        }
        // This shade covers the area left of the selection and is skipped when the selection
        // starts at the track's left edge.
        if (startPx > 0f) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(with(density) { startPx.toDp() })
                    .height(barHeight)
                    .background(Color.Black.copy(alpha = 0.38f))
            )
        }
        // This shade covers the area from the selection end to the right edge. It is offset by
        // padding because every overlay is aligned to CenterStart.
        if (endPx < trackWidthPx) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = with(density) { endPx.toDp() })
                    .width(with(density) { (trackWidthPx - endPx).coerceAtLeast(0f).toDp() })
                    .height(barHeight)
                    .background(Color.Black.copy(alpha = 0.38f))
            )
        }
        // Later Box children draw over earlier ones, so this outline sits above the thumbnails and
        // shades and also takes the drags that move the window.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { startPx.toDp() })
                .width(with(density) { selectedWidthPx.toDp() })
                .height(barHeight)
                .drawBehind {
                    drawRoundRect(
                        color = Color(0xFFEDBCCD),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
                .draggable(
                    state = windowDraggableState,
                    orientation = Orientation.Horizontal
                )
        )
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { startPx.toDp() })
                .width(edgeWidth)
                .height(barHeight)
                .background(Color(0xFFEDBCCD), RoundedCornerShape(50))
        )
        // The end marker is shifted left by its own width so it stays inside the selection instead
        // of overhanging the end position.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { (endPx - edgeWidthPx).coerceAtLeast(0f).toDp() })
                .width(edgeWidth)
                .height(barHeight)
                .background(Color(0xFFEDBCCD), RoundedCornerShape(50))
        )
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(
                    start = with(density) {
                        // The playhead is clamped to the track so a time beyond totalMs still
                        // draws at the right edge.
                        timeToX(playheadMs, trackWidthPx).coerceIn(0f, trackWidthPx).toDp()
                    }
                )
                .width(2.dp)
                .height(54.dp)
                .background(Color.White.copy(alpha = 0.92f), RoundedCornerShape(50))
        )
        // These handles have no visible content and only act as touch targets. They come after the
        // window box, so they sit above it where the two overlap.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { leftHandlePx.toDp() })
                .width(handleWidth)
                .height(54.dp)
                .draggable(
                    state = startDraggableState,
                    orientation = Orientation.Horizontal
                ),
            contentAlignment = Alignment.Center
        ) {
        }
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { rightHandlePx.toDp() })
                .width(handleWidth)
                .height(54.dp)
                .draggable(
                    state = endDraggableState,
                    orientation = Orientation.Horizontal
                ),
            contentAlignment = Alignment.Center
        ) {
        }
    }

    // Maps a time position onto the pixel width of the track.
    private fun timeToX(timeMs: Long, trackWidthPx: Float): Float {
        // For example, with totalMs 60_000 and a 300 px track, a time of 15_000 ms maps to 15_000
        // / 60_000 * 300 = 75 px. Times outside 0..totalMs are pinned to the ends first.
        return timeMs.coerceIn(0L, totalMs).toFloat() / totalMs.toFloat() * trackWidthPx
    }

    companion object {
        private fun dragDeltaToTime(trackWidthPx: Float, totalMs: Long, deltaPx: Float): Long {
            // This is the inverse of timeToX. With a 300 px track and 60_000 ms total, a 10 px
            // drag becomes 2_000 ms, and sub-pixel deltas can round to 0.
            return (deltaPx / trackWidthPx * totalMs).roundToLong()
        }

        private fun moveWindow(
            range: LiveClipRange,
            maxDurationMs: Long,
            onRangeChange: (LiveClipRange, Long) -> Unit,
            trackWidthPx: Float,
            totalMs: Long,
            deltaPx: Float
        ) {
            val deltaMs = dragDeltaToTime(trackWidthPx, totalMs, deltaPx)
            // A delta that rounds to no time change returns early, so onRangeChange is not called
            // with an identical range.
            if (deltaMs == 0L) {
                return
            }
            val duration = range.durationMs
            // The start is clamped to 0..(maxDurationMs - duration) so the shifted end never
            // exceeds maxDurationMs. With max 60_000, duration 10_000 and start 48_000 dragged
            // +5_000, the start clamps to 50_000 and the end to 60_000.
            val startMs = (range.startMs + deltaMs)
                .coerceIn(0L, (maxDurationMs - duration).coerceAtLeast(0L))
            // The seek target is the window's midpoint, which is 55_000 in the example above.
            onRangeChange(
                LiveClipRange(
                    startMs,
                    startMs + duration
                ),
                startMs + duration / 2L
            )
        }

        private fun resizeStart(
            range: LiveClipRange,
            onRangeChange: (LiveClipRange, Long) -> Unit,
            trackWidthPx: Float,
            totalMs: Long,
            deltaPx: Float
        ) {
            val deltaMs = dragDeltaToTime(trackWidthPx, totalMs, deltaPx)
            if (deltaMs == 0L) {
                return
            }
            val minDurationMs = 1_000L
            // The start may move no closer than one second to the end. With an end of 10_000, the
            // start can reach at most 9_000, and it never goes below 0.
            val maxStartMs = (range.endMs - minDurationMs).coerceAtLeast(0L)
            val newStartMs = (range.startMs + deltaMs).coerceIn(0L, maxStartMs)
            // The playhead is sent to the new start so the edge being trimmed is shown.
            onRangeChange(
                LiveClipRange(
                    newStartMs,
                    range.endMs
                ),
                newStartMs
            )
        }

        private fun resizeEnd(
            range: LiveClipRange,
            maxDurationMs: Long,
            onRangeChange: (LiveClipRange, Long) -> Unit,
            trackWidthPx: Float,
            totalMs: Long,
            deltaPx: Float
        ) {
            val deltaMs = dragDeltaToTime(trackWidthPx, totalMs, deltaPx)
            if (deltaMs == 0L) {
                return
            }
            val minDurationMs = 1_000L
            // The minimum end is one second after the start, but never past maxDurationMs. With a
            // start of 59_500 and a max of 60_000, it becomes 60_000, so the range may end up
            // shorter than a second.
            val minEndMs = (range.startMs + minDurationMs).coerceAtMost(maxDurationMs)
            val newEndMs = (range.endMs + deltaMs).coerceIn(minEndMs, maxDurationMs)
            // The playhead is sent to the new end, mirroring resizeStart.
            onRangeChange(
                LiveClipRange(
                    range.startMs,
                    newEndMs
                ),
                newEndMs
            )
        }
    }
}
