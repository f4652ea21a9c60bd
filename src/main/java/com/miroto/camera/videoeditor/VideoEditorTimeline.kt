/*
 * Builds the thumbnail list for the editor's strips and converts between pixels in a scrolled
 * LazyList and milliseconds. extractFrames splits the duration into frames whose durations add up
 * to the total. getTimeAtFrame and findFrameAt convert in opposite directions between a frame
 * index with a pixel offset and a time. getScrollOffsetPx, getTimeFromPosition and the drag
 * helpers treat the strip as one run of frameWidthPx per item. applyDragDelta and scrollIfBeyond
 * share maxScrollPx, so a start-aligned strip stays between 0 and the content width less the
 * indicator's travel. The small state helpers at the end write or read the Compose state they are
 * given.
 */
package com.miroto.camera.videoeditor

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** One thumbnail of the timeline: its position in the strip, the time it covers and its picture. */
internal data class TimelineFrameItem(
    val itemIndex: Int,
    val durationMs: Long,
    val bitmap: Bitmap?,
)

/**
 * The shortest frame step. With MAX_FRAMES, the step becomes the larger of 1_000 ms and the
 * duration divided by 60, rounded up, so a video never yields more than 60 frames.
 */
private const val FRAME_STEP_MS = 1_000L
private const val MAX_FRAMES = 60
/**
 * Width and height requested for each thumbnail, in pixels.
 */
private const val FRAME_SIZE_PX = 96

/**
 * One frame a second (longer steps for videos over a minute); the last may be shorter. The
 * pictures are read from the file behind a file uri; other uris get frames without pictures.
 */
internal fun extractFrames(videoUri: Uri, totalDurationMs: Long): List<TimelineFrameItem> {
    // A duration of zero or less gives no frames, and no retriever is opened.
    if (totalDurationMs <= 0L) return emptyList()
    // For example, 45_000 ms gives a step of 1_000 and 45 frames. 150_000 ms gives a step of 2_500
    // and 60 frames. 59_500 ms gives a step of 1_000 and 60 frames, the last one 500 ms long.
    val stepMs = maxOf(FRAME_STEP_MS, (totalDurationMs + MAX_FRAMES - 1) / MAX_FRAMES)
    val count = ((totalDurationMs + stepMs - 1) / stepMs).toInt()
    // Only a file-scheme uri with a path gets a retriever. If setDataSource fails, the retriever
    // is released and null is kept, so every frame comes back without a picture.
    val retriever = videoUri.path?.takeIf { videoUri.scheme == "file" }?.let { path ->
        val r = MediaMetadataRetriever()
        runCatching { r.apply { setDataSource(path) } }.onFailure { runCatching { r.release() } }.getOrNull()
    }
    try {
        return List(count) { index ->
            val startMs = index * stepMs
            val bitmap = retriever?.let {
                runCatching {
                    // The time is given in microseconds, hence the × 1_000. OPTION_CLOSEST_SYNC
                    // returns the nearest sync frame rather than the exact moment. A failed read
                    // leaves only this frame's bitmap null.
                    it.getScaledFrameAtTime(startMs * 1_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, FRAME_SIZE_PX, FRAME_SIZE_PX)
                }.getOrNull()
            }
            // Each frame lasts one step, except the last, which gets the remainder.
            TimelineFrameItem(index, minOf(stepMs, totalDurationMs - startMs), bitmap)
        }
    } finally {
        // The release runs in finally, even if building the list throws, and any error it raises
        // is swallowed.
        runCatching { retriever?.release() }
    }
}

/**
 * A frame without a picture still emits its clipped Box, which is then empty.
 */
@Composable
internal fun TimelineFrame(frame: TimelineFrameItem, imageHeight: Dp, frameCount: Int, modifier: Modifier = Modifier) {
    // The first and last of frameCount frames get the strip's rounded ends.
    Box(frameModifier(modifier, frame.itemIndex == 0, frame.itemIndex == frameCount - 1)) {
        frame.bitmap?.let {
            Image(it.asImageBitmap(), null, Modifier.fillMaxWidth().height(imageHeight), contentScale = ContentScale.Crop)
        }
    }
}

/** frameSizePx is the size the pictures were read at, FRAME_SIZE_PX for frames from extractFrames. */
@Composable
internal fun FrameItem(item: TimelineFrameItem, frameWidth: Dp, frameSizePx: Int, modifier: Modifier = Modifier) {
    // Nothing is drawn when there is no bitmap or frameSizePx is not positive.
    val bitmap = item.bitmap?.takeIf { frameSizePx > 0 } ?: return
    Image(bitmap.asImageBitmap(), null, modifier.width(frameWidth), contentScale = ContentScale.Crop)
}

/**
 * Only the outer corners of the first and last frames are rounded, by 4 dp. A single frame is both
 * first and last, so all four of its corners are rounded.
 */
internal fun frameModifier(modifier: Modifier, isFirst: Boolean, isLast: Boolean): Modifier {
    val start = if (isFirst) 4.dp else 0.dp
    val end = if (isLast) 4.dp else 0.dp
    return modifier.clip(RoundedCornerShape(topStart = start, bottomStart = start, topEnd = end, bottomEnd = end))
}

/** 65_000 gives "01:05". */
internal fun formatTimeMs(timeMs: Long): String {
    // Negative times show as 00:00. Minutes do not roll over into hours, so 3_725_000 gives
    // "62:05".
    val seconds = timeMs.coerceAtLeast(0L) / 1000
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}

/**
 * Pixels scrolled from the strip's start, counting every item as frameWidthPx wide. For example,
 * item 3 scrolled 20 px in, with 100 px frames, is 320.
 */
internal fun getScrollOffsetPx(listState: LazyListState, frameWidthPx: Float): Float =
    listState.firstVisibleItemIndex * frameWidthPx + listState.firstVisibleItemScrollOffset

/** Time at offsetPx inside frame index, within 0..durationMs. */
internal fun getTimeAtFrame(frames: List<TimelineFrameItem>, frameWidthPx: Float, durationMs: Long, index: Int, offsetPx: Int): Long {
    // An index outside the list gives 0.
    val frame = frames.getOrNull(index) ?: return 0L
    // The time before this frame is the sum of the earlier frames' durations. With 1_000 ms frames
    // 100 px wide, index 2 at offset 50 gives 2_000 + 500 = 2_500.
    val before = frames.take(index).sumOf { it.durationMs }
    return (before + (offsetPx / frameWidthPx * frame.durationMs).roundToInt()).coerceIn(0L, durationMs.coerceAtLeast(0L))
}

/**
 * Same result as getTimeAtFrame, with the arguments in a different order.
 */
internal fun computeScrubPosition(frames: List<TimelineFrameItem>, durationMs: Long, frameWidthPx: Float, index: Int, offsetPx: Int): Long =
    getTimeAtFrame(frames, frameWidthPx, durationMs, index, offsetPx)

/** Frame index and pixel offset inside it for positionMs. */
internal fun findFrameAt(contentDurationMs: Long, frames: List<TimelineFrameItem>, frameWidthPx: Float, positionMs: Long): Pair<Int, Int> {
    var elapsedMs = 0L
    val clampedMs = positionMs.coerceIn(0L, contentDurationMs.coerceAtLeast(0L))
    // Durations are added up until the clamped time falls inside a frame. A time at or past the
    // end lands in the last frame. For example, 2_500 ms with 1_000 ms frames 100 px wide gives
    // (2, 50), the inverse of getTimeAtFrame.
    frames.forEachIndexed { index, frame ->
        if (clampedMs < elapsedMs + frame.durationMs || index == frames.lastIndex) {
            return index to ((clampedMs - elapsedMs).coerceAtLeast(0L).toFloat() / frame.durationMs.coerceAtLeast(1L) * frameWidthPx).roundToInt()
        }
        elapsedMs += frame.durationMs
    }
    // Reached only when the frame list is empty.
    return 0 to 0
}

/** Time under the live indicator: scroll plus the indicator's offset, as a share of the content. */
internal fun getTimeFromPosition(
    timelineContentWidthPx: Float, contentDurationMs: Long, durationMs: Long,
    listState: LazyListState, frameWidthPx: Float, liveIndicatorOffsetPx: MutableState<Float>
): Long {
    // A strip not yet measured gives 0, which also avoids dividing by zero.
    if (timelineContentWidthPx <= 0f) return 0L
    val px = getScrollOffsetPx(listState, frameWidthPx) + liveIndicatorOffsetPx.value
    // For example, 300 px scrolled plus a 50 px indicator, on 3_500 px of content for 35_000 ms,
    // gives 3_500 ms. The result is then clamped to durationMs.
    return (px / timelineContentWidthPx * contentDurationMs).roundToInt().toLong().coerceIn(0L, durationMs.coerceAtLeast(0L))
}

/** Width the live indicator may move over: the viewport less its end padding, within the content. */
internal fun clampedOffsetOf(timelineContentWidthPx: Float, liveIndicatorEndPaddingPx: Float, viewportWidthPx: MutableState<Int>): Float =
    (viewportWidthPx.value - liveIndicatorEndPaddingPx).coerceIn(0f, timelineContentWidthPx.coerceAtLeast(0f))

/**
 * Turns a pixel offset into the item index and inner offset that scrollToItem needs. For example,
 * 250 px at 100 px frames is item 2, offset 50. The index is clamped to the last frame, and an
 * empty strip is left alone.
 */
internal suspend fun seekScrollTo(frameWidthPx: Float, frameCount: Int, listState: LazyListState, offsetPx: Float) {
    if (frameCount <= 0) return
    val target = offsetPx.coerceAtLeast(0f)
    val index = (target / frameWidthPx).toInt().coerceIn(0, frameCount - 1)
    listState.scrollToItem(index, (target - index * frameWidthPx).roundToInt().coerceAtLeast(0))
}

/**
 * How far a start-aligned strip may scroll: the content width less the indicator's travel, never
 * below 0.
 */
private fun maxScrollPx(timelineContentWidthPx: Float, liveIndicatorEndPaddingPx: Float, viewportWidthPx: MutableState<Int>): Float =
    (timelineContentWidthPx - clampedOffsetOf(timelineContentWidthPx, liveIndicatorEndPaddingPx, viewportWidthPx)).coerceAtLeast(0f)

/** Scrolls by a drag; aligned to the start, the scroll stays between 0 and the content's end. */
internal fun applyDragDelta(
    alignToStart: Boolean, durationMs: Long, timelineContentWidthPx: Float, listState: LazyListState,
    liveIndicatorEndPaddingPx: Float, viewportWidthPx: MutableState<Int>, frameWidthPx: Float, delta: Float
) {
    // When start-aligned, the new scroll is clamped to 0..maxScrollPx and only the difference is
    // dispatched. Otherwise the drag passes through negated, with no bound of its own. Either way,
    // a positive delta moves the strip toward its start.
    if (alignToStart && durationMs > 0L) {
        val current = getScrollOffsetPx(listState, frameWidthPx)
        val max = maxScrollPx(timelineContentWidthPx, liveIndicatorEndPaddingPx, viewportWidthPx)
        listState.dispatchRawDelta((current - delta).coerceIn(0f, max) - current)
    } else {
        listState.dispatchRawDelta(-delta)
    }
}

/** Pulls a start-aligned strip back when it was scrolled past its end. */
internal suspend fun scrollIfBeyond(
    alignToStart: Boolean, durationMs: Long, timelineContentWidthPx: Float, liveIndicatorEndPaddingPx: Float,
    viewportWidthPx: MutableState<Int>, listState: LazyListState, frameWidthPx: Float, frameCount: Int
) {
    if (!alignToStart || durationMs <= 0L) return
    val max = maxScrollPx(timelineContentWidthPx, liveIndicatorEndPaddingPx, viewportWidthPx)
    // Only a scroll past the maximum is corrected, by jumping straight to it without animation.
    if (getScrollOffsetPx(listState, frameWidthPx) > max) seekScrollTo(frameWidthPx, frameCount, listState, max)
}

/**
 * Writes the state directly. setFlag, setIsPlayingState and setIsReadyState below all route
 * through this function.
 */
internal fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * isFlagSet below reads the state the same way.
 */
internal fun isBooleanStateSet(state: MutableState<Boolean>): Boolean = state.value

internal fun setFlag(state: MutableState<Boolean>, value: Boolean) = setBooleanState(state, value)

internal fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

internal fun setIsPlayingState(state: MutableState<Boolean>, value: Boolean) = setBooleanState(state, value)

internal fun setIsReadyState(state: MutableState<Boolean>, value: Boolean) = setBooleanState(state, value)

/**
 * Writes the value straight into the long state; readDurationState below reads it back the same
 * way.
 */
internal fun setLongState(state: MutableLongState, value: Long) {
    state.longValue = value
}

internal fun readDurationState(state: MutableLongState): Long = state.longValue

internal fun setFloatState(state: MutableState<Float>, value: Float) {
    state.value = value
}
