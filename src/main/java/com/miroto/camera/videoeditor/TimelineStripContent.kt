/*
 * Renders a horizontally drag-scrolled strip of video frame thumbnails with a playhead and, for
 * long videos, a clip-range overlay with draggable handles, converting between pixels and
 * milliseconds in both directions. The LazyRow scroll position, read as frame index plus in-frame
 * offset, is the shared state. Strip drags feed scrollStripBy, a snapshotFlow turns the new
 * position into a time sent to onScrubTo, and an effect scrolls back to totalSourceDurationMs
 * whenever no drag is active. isDragging gates all of this: drag start sets it, and it is cleared
 * with onScrubEnd when the drag stops and no scroll is running. In photo mode the playhead itself
 * moves by totalDragDelta, so the time is the scroll plus that offset; otherwise the playhead is
 * fixed at the left content padding.
 */
package com.miroto.camera.videoeditor

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlin.math.roundToInt

/**
 * The BoxWithConstraintsScope receiver supplies maxWidth for the paddings and align() for the
 * overlays stacked on the strip; totalSourceDurationMs is the position the strip follows while
 * idle.
 */
@Composable
internal fun BoxWithConstraintsScope.TimelineStripContent(
    isPhotoMode: Boolean,
    videoUri: Uri,
    totalDurationMs: Long,
    onScrubTo: (Long) -> Unit,
    clipRange: LiveClipRange?,
    onClipRangeChange: (LiveClipRange) -> Unit,
    totalSourceDurationMs: Long,
    onScrubStart: () -> Unit,
    onScrubEnd: () -> Unit
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val density = LocalDensity.current

    val frameWidth = if (isPhotoMode) 50.dp else 46.dp
    val stripHeight = 46.dp
    val photoModeEndPadding = 50.dp * 2
    // Coerced to at least one pixel because scrollToOffset and findFramePositionForTime divide by
    // it.
    val frameWidthPx = with(density) { frameWidth.toPx() }.coerceAtLeast(1f)
    val framePaddingDp = 16.dp * 2
    // In photo mode the strip starts at the left edge; otherwise the playhead sits at 30% of the width
    val leftPadding = if (isPhotoMode) 0.dp else maxWidth * 0.3f
    // Outside photo mode the end padding is the remaining 70%, so even the last frame can scroll
    // up to the playhead; with maxWidth 400dp that is 120dp start and 280dp end.
    val rightPadding = if (!isPhotoMode) maxWidth - leftPadding else photoModeEndPadding
    val framePaddingPx = with(density) { framePaddingDp.toPx() }

    // Frame list is memoized so it is not rebuilt on every recomposition
    val frames = remember(videoUri, totalDurationMs) { extractFrames(videoUri, totalDurationMs) }
    val frameCount = frames.size
    // Sum of frame durations, floored at 1ms so the playhead time and sync math never divide by
    // zero; it can differ from totalDurationMs, which other conversions use.
    val actualVideoDurationMs = frames.sumOf { it.durationMs }.coerceAtLeast(1L)

    // Assumes every frame is exactly frameWidthPx wide; for example, 20 frames of 92px give
    // 1840px.
    val totalStripWidthPx = (frames.size * frameWidthPx).coerceAtLeast(1f)

    var isDragging by remember { mutableStateOf(false) }
    var totalDragDelta by remember { mutableStateOf(0f) }
    // -1 means nothing reported yet, so the first position of a drag is always sent.
    var lastReportedPositionMs by remember { mutableLongStateOf(-1L) }
    // Stays 0 until onSizeChanged measures the LazyRow; the overlay and visible width read it.
    var contentWidthPx by remember { mutableStateOf(0) }

    // Pixel distance scrolled from the strip start; it is exact only because all items share one
    // width.
    fun getScrollOffsetPx(): Float = listState.firstVisibleItemIndex * frameWidthPx + listState.firstVisibleItemScrollOffset

    // Part of the strip that fits on screen, leaving the reserved width at the end
    fun visibleStripWidthPx(): Float =
        totalStripWidthPx.coerceAtMost((contentWidthPx - framePaddingPx).coerceAtLeast(0f))

    // Scrolls the strip by a drag delta; in photo mode the scroll stops once the strip's end is in view
    fun scrollStripBy(delta: Float) {
        if (isPhotoMode && totalDurationMs > 0L) {
            val maxScrollPx = (totalStripWidthPx - visibleStripWidthPx()).coerceAtLeast(0f)
            // Builds a clamped target offset and dispatches the difference. The delta is negated
            // because dragging right must reveal earlier frames; at offset 100 with delta -200 the
            // target is 300, so 200 is dispatched.
            listState.dispatchRawDelta((getScrollOffsetPx() - delta).coerceIn(0f, maxScrollPx) - getScrollOffsetPx())
        } else {
            listState.dispatchRawDelta(-delta)
        }
    }

    // Clamping the index keeps take() valid for negative or oversized indices.
    fun durationBeforeFrame(index: Int): Long =
        frames.take(index.coerceIn(0, frames.size)).sumOf { it.durationMs }

    // Frame index and pixel offset inside that frame for a time position
    fun findFramePositionForTime(timeMs: Long): Pair<Int, Int> {
        val clampedMs = timeMs.coerceIn(0L, totalDurationMs)
        var elapsedMs = 0L
        // Walks frames, accumulating elapsed time until the frame containing the time is found.
        // With 1000ms frames 46px wide, 2500ms skips frames 0 and 1 and gives frame 2 at
        // 500/1000*46 = 23px.
        frames.forEachIndexed { index, frame ->
            val frameEndMs = frame.durationMs + elapsedMs
            // A time exactly at a frame end stays in that frame at full width; the last frame
            // absorbs any time past the summed durations.
            if (clampedMs > frameEndMs && index != frames.lastIndex) {
                elapsedMs = frameEndMs
                return@forEachIndexed
            }
            val offset = ((clampedMs - elapsedMs).coerceAtLeast(0L).toFloat() / frame.durationMs * frameWidthPx)
                .roundToInt().coerceAtLeast(0)
            return index to offset
        }
        // Reached only when frames is empty, giving (0, 0) after lastIndex -1 is coerced.
        return frames.lastIndex.coerceAtLeast(0) to 0
    }

    // Time under the playhead, from the strip scroll plus the playhead's own offset
    fun getPlayheadTimeMs(): Long {
        // Scroll 300px plus playhead 200px on a 1840px strip of 40000ms gives 500/1840*40000 ≈
        // 10870ms.
        return ((getScrollOffsetPx() + totalDragDelta) / totalStripWidthPx * actualVideoDurationMs).roundToInt().toLong()
            .coerceIn(0L, totalDurationMs.coerceAtLeast(0L))
    }

    // Time at a pixel offset inside the given frame
    fun getTimeAtFrame(index: Int, offsetPx: Float): Long {
        val frame = frames.getOrNull(index) ?: return 0L
        // Inverse of findFramePositionForTime: time before the frame plus the fraction of this
        // frame the offset covers.
        return (durationBeforeFrame(index) + (offsetPx / frameWidthPx * frame.durationMs).roundToInt())
            .coerceIn(0L, totalDurationMs.coerceAtLeast(0L))
    }

    // Screen x position of a time on the scrolled strip
    fun getOffsetFromTime(timeMs: Long): Float {
        if (totalDurationMs <= 0L) return leftPadding.value
        // Time fraction times strip width, minus the scroll, plus the start padding gives the
        // container x; 75000ms of 150000 on 1840px scrolled 300px with 240px padding gives 860px.
        return timeMs.coerceIn(0L, totalDurationMs).toFloat() / totalDurationMs * totalStripWidthPx -
            getScrollOffsetPx() + with(density) { leftPadding.toPx() }
    }

    // Converts a drag delta in strip pixels to a time delta
    fun dragDeltaToTimeMs(delta: Float): Long {
        if (totalStripWidthPx <= 0f || totalDurationMs <= 0L) return 0L
        // 10px on a 1840px strip of 150000ms gives about 815ms.
        return (delta / totalStripWidthPx * totalDurationMs).roundToInt().toLong()
    }

    suspend fun scrollToOffset(offsetPx: Float) {
        val stripOffset = offsetPx.coerceAtLeast(0f)
        // Splits the offset into an item index and the remainder inside it; 300px with 92px frames
        // gives item 3, offset 24.
        val targetFrame = (stripOffset / frameWidthPx).toInt().coerceIn(0, frameCount - 1)
        listState.scrollToItem(targetFrame, (stripOffset - targetFrame * frameWidthPx).roundToInt().coerceAtLeast(0))
    }

    // In photo mode, pulls the strip back if it was scrolled past its end
    suspend fun clampScrollToStripEnd() {
        if (isPhotoMode && totalDurationMs > 0L) {
            val maxScrollPx = (totalStripWidthPx - visibleStripWidthPx()).coerceAtLeast(0f)
            if (getScrollOffsetPx() > maxScrollPx) {
                // Called when a strip drag ends so photo mode never rests with blank space past
                // the last frame.
                scrollToOffset(maxScrollPx)
            }
        }
    }

    val draggableState = rememberDraggableState { delta -> scrollStripBy(delta) }

    // Moves the playhead over the visible strip (photo mode only)
    val playheadDragState = rememberDraggableState { delta ->
        if (isPhotoMode && totalDurationMs > 0L) {
            // The playhead cannot leave the visible strip; equal successive times are not reported
            // again.
            totalDragDelta = (totalDragDelta + delta).coerceIn(0f, visibleStripWidthPx())
            val timeMs = getPlayheadTimeMs()
            if (timeMs != lastReportedPositionMs) {
                lastReportedPositionMs = timeMs
                onScrubTo(timeMs)
            }
        }
    }

    // Range drag handlers
    val rangeMoveState = rememberDraggableState { delta ->
        if (clipRange == null) return@rememberDraggableState
        val timeDelta = dragDeltaToTimeMs(delta)
        if (timeDelta == 0L) return@rememberDraggableState
        val rangeDuration = clipRange.durationMs
        // Keeps the duration and clamps the start so the end cannot pass totalDurationMs:
        // 10000–40000 in 150000 shifted far right stops at 120000–150000.
        val newStart = (clipRange.startMs + timeDelta).coerceIn(0L, (totalDurationMs - rangeDuration).coerceAtLeast(0L))
        onClipRangeChange(LiveClipRange(newStart, rangeDuration + newStart))
    }

    val startHandleDragState = rememberDraggableState { delta ->
        if (clipRange == null) return@rememberDraggableState
        val timeDelta = dragDeltaToTimeMs(delta)
        if (timeDelta == 0L) return@rememberDraggableState
        // The start stays at least 1000ms before the end.
        val newStart = (clipRange.startMs + timeDelta).coerceIn(0L, (clipRange.endMs - 1000L).coerceAtLeast(0L))
        onClipRangeChange(LiveClipRange(newStart, clipRange.endMs))
    }

    val endHandleDragState = rememberDraggableState { delta ->
        if (clipRange == null) return@rememberDraggableState
        val timeDelta = dragDeltaToTimeMs(delta)
        if (timeDelta == 0L) return@rememberDraggableState
        // The end stays at least 1000ms after the start, but never past totalDurationMs.
        val minEnd = (clipRange.startMs + 1000L).coerceAtMost(totalDurationMs)
        onClipRangeChange(LiveClipRange(clipRange.startMs, (clipRange.endMs + timeDelta).coerceIn(minEnd, totalDurationMs)))
    }

    // Follow the external position while the user is not dragging
    LaunchedEffect(totalSourceDurationMs, totalDurationMs, frameCount, isDragging) {
        if (isDragging) return@LaunchedEffect
        if (isPhotoMode && totalDurationMs > 0L) {
            // Photo mode keeps the current scroll if the target is visible, else scrolls the least
            // amount that brings it into view; target 1000px, visible 736px, scroll 100px gives a
            // 264px scroll and a playhead at 736px.
            val targetPx = totalSourceDurationMs.coerceIn(0L, actualVideoDurationMs).toFloat() /
                actualVideoDurationMs * totalStripWidthPx
            val visibleWidthPx = visibleStripWidthPx()
            val maxScrollPx = (totalStripWidthPx - visibleWidthPx).coerceAtLeast(0f)
            val scrollPx = getScrollOffsetPx()
                .coerceIn((targetPx - visibleWidthPx).coerceAtLeast(0f), targetPx)
                .coerceAtMost(maxScrollPx)
            if (scrollPx != getScrollOffsetPx()) {
                scrollToOffset(scrollPx)
            }
            totalDragDelta = (targetPx - scrollPx).coerceIn(0f, visibleWidthPx)
        } else {
            // Outside photo mode the position is placed at the start padding, under the fixed
            // playhead.
            val (index, offset) = findFramePositionForTime(totalSourceDurationMs)
            listState.scrollToItem(index, offset)
        }
    }

    // Finish a scrub once the strip has stopped scrolling
    LaunchedEffect(listState.isScrollInProgress) {
        // Ends a scrub that onDragStopped left open because a scroll was still running; the reset
        // matches onDragStopped.
        if (!listState.isScrollInProgress && isDragging) {
            clampScrollToStripEnd()
            isDragging = false
            lastReportedPositionMs = -1L
            onScrubEnd()
        }
    }

    // Report the position while the user scrolls the strip
    LaunchedEffect(listState, frameCount, totalDurationMs) {
        // Only changes made while dragging are reported, so programmatic scrolls from the sync
        // effect are not sent back to onScrubTo.
        snapshotFlow { listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset }
            .collect { (index, offset) ->
                if (!isDragging) return@collect
                val timeMs = if (isPhotoMode) getPlayheadTimeMs() else getTimeAtFrame(index, offset.toFloat())
                if (timeMs != lastReportedPositionMs) {
                    lastReportedPositionMs = timeMs
                    onScrubTo(timeMs)
                }
            }
    }

    // Frames; the strip is scrolled only through the drag handler
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(stripHeight)
            .onSizeChanged { contentWidthPx = it.width }
            .draggable(
                state = draggableState,
                orientation = Orientation.Horizontal,
                onDragStarted = {
                    isDragging = true
                    lastReportedPositionMs = -1L
                    onScrubStart()
                },
                onDragStopped = {
                    clampScrollToStripEnd()
                    if (!listState.isScrollInProgress) {
                        // If a scroll is still in progress, the isScrollInProgress effect finishes
                        // the scrub instead.
                        isDragging = false
                        lastReportedPositionMs = -1L
                        onScrubEnd()
                    }
                }
            ),
        state = listState,
        contentPadding = PaddingValues(start = leftPadding, end = rightPadding),
        userScrollEnabled = false
    ) {
        // Keying by itemIndex keeps each thumbnail's identity when the frame list changes.
        items(frames, key = { frame -> frame.itemIndex }) { frame ->
            Box(
                modifier = Modifier
                    .width(frameWidth)
                    .fillMaxHeight()
            ) {
                AsyncImage(
                    model = frame.bitmap,
                    contentDescription = "Frame ${frame.itemIndex}",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

    // Range overlay and handles, only for videos longer than 2 minutes
    val visibleRange = if (clipRange != null && totalDurationMs > 120000L) clipRange else null
    // The overlay geometry is in container pixels, with the range and handles clamped to the
    // visible part of the strip.
    if (visibleRange != null) {
        val startX = getOffsetFromTime(visibleRange.startMs)
        val endX = getOffsetFromTime(visibleRange.endMs)
        val containerWidthPx = contentWidthPx.toFloat()
        // stripStartX and stripEndX are where the strip currently begins and ends on screen,
        // clipped to the container.
        val stripStartX = (with(density) { leftPadding.toPx() } - getScrollOffsetPx()).coerceIn(0f, containerWidthPx)
        val stripEndX = (with(density) { leftPadding.toPx() } + totalStripWidthPx - getScrollOffsetPx())
            .coerceIn(0f, containerWidthPx)
        val rangeStartX = startX.coerceIn(stripStartX, stripEndX)
        val rangeEndX = endX.coerceIn(stripStartX, stripEndX)
        val rangeWidthPx = (rangeEndX - rangeStartX).coerceAtLeast(0f)
        val handleWidth = 32.dp
        val handleWidthPx = with(density) { handleWidth.toPx() }
        val maxHandleX = (containerWidthPx - handleWidthPx).coerceAtLeast(0f)
        val halfHandleWidthPx = handleWidthPx / 2f
        // Handles are centred on the range edges but kept fully inside the container; with 64px
        // handles, an edge at 10px gives -22, clamped to 0.
        val startHandleX = (rangeStartX - halfHandleWidthPx).coerceIn(0f, maxHandleX)
        val endHandleX = (rangeEndX - halfHandleWidthPx).coerceIn(0f, maxHandleX)

        // Dim the strip before the range
        if (rangeStartX > stripStartX) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = with(density) { stripStartX.toDp() })
                    .width(with(density) { (rangeStartX - stripStartX).toDp() })
                    .height(stripHeight)
                    .background(Color.Black.copy(alpha = 0.38f))
            )
        }

        // Dim the strip after the range
        if (rangeEndX < stripEndX) {
            // Dims from the range end to the visible strip end.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = with(density) { rangeEndX.toDp() })
                    .width(with(density) { (stripEndX - rangeEndX).coerceAtLeast(0f).toDp() })
                    .height(stripHeight)
                    .background(Color.Black.copy(alpha = 0.38f))
            )
        }

        // Selected range outline; dragging it moves the whole range
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { rangeStartX.toDp() })
                .width(with(density) { rangeWidthPx.toDp() })
                .height(58.dp)
                .clip(RoundedCornerShape(4.dp))
                .drawBehind {
                    // The outline is 58dp, taller than the 46dp strip, so it frames the
                    // thumbnails.
                    drawRoundRect(
                        color = Color(0xFFEDBCCD),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
                .draggable(state = rangeMoveState, orientation = Orientation.Horizontal)
        )

        // A 32dp by 64dp touch target around a 4dp bar drags only the start.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { startHandleX.toDp() })
                .width(handleWidth)
                .height(64.dp)
                .draggable(state = startHandleDragState, orientation = Orientation.Horizontal),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(stripHeight)
                    .background(Color(0xFFEDBCCD), RoundedCornerShape(50))
            )
        }

        // Same layout as the start handle, but drags the end.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = with(density) { endHandleX.toDp() })
                .width(handleWidth)
                .height(64.dp)
                .draggable(state = endHandleDragState, orientation = Orientation.Horizontal),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .height(stripHeight)
                    .background(Color(0xFFEDBCCD), RoundedCornerShape(50))
            )
        }
    }

    // Playhead; in photo mode it can be dragged along the strip
    Box(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(start = leftPadding + (if (isPhotoMode) with(density) { totalDragDelta.toDp() } else 0.dp))
            .width(if (isPhotoMode) 16.dp else 2.dp)
            .height(64.dp)
            .draggable(
                state = playheadDragState,
                orientation = Orientation.Horizontal,
                enabled = isPhotoMode,
                onDragStarted = {
                    isDragging = true
                    lastReportedPositionMs = -1L
                    onScrubStart()
                },
                onDragStopped = {
                    isDragging = false
                    lastReportedPositionMs = -1L
                    onScrubEnd()
                }
            )
    ) {
        // The visible 2dp line, centred inside the wider photo-mode touch area.
        Box(
            modifier = Modifier
                .width(2.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(50))
                .background(Color(0xFFEDBCCD))
        )
    }
}
