/*
 * Compose pieces for the video editor screen, plus two helpers that keep an ExoPlayer in step with
 * a timeline drag. The composables keep no editor state of their own except the last scrub
 * position in the cover panel. Every tap and drag leaves through callbacks, and the frame strips
 * pass their work to TimelineStripContent or LiveClipRangeBarLambda. During a drag, syncPlayback
 * moves the shown position at once and schedules a delayed seek in a shared scrubJob.
 * settleScrubState cancels that job and seeks to the last dragged position, so both helpers must
 * be given the same job and state objects.
 */
package com.miroto.camera.videoeditor

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import com.miroto.camera.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Background of the export button when no export is running, and colour of the export overlay's
 * progress ring.
 */
private val Accent = Color(0xFFE7B7C9)
/**
 * Colour of the main labels in the top bar, the panels and the export overlay.
 */
private val TextColor = Color(0xFF4B4B4B)

/** Back, the export format (a tap switches it when allowed) and the export button. */
@Composable
internal fun EditorTopBar(
    modifier: Modifier,
    showTopBar: Boolean,
    canTrim: Boolean,
    canToggleFormat: Boolean,
    format: VideoExportFormat,
    isExporting: Boolean,
    onBack: () -> Unit,
    onToggleFormat: () -> Unit,
    onExport: () -> Unit,
) {
    // A hidden bar emits nothing at all, so it takes no space in the layout.
    if (!showTopBar) return
    Row(
        modifier.fillMaxWidth().background(Color.White).statusBarsPadding().padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_video_editor_exit),
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.clickable(onClick = onBack).padding(8.dp)
        )
        Spacer(Modifier.weight(1f))
        // The format chip can be tapped only while toggling is allowed and no export is running.
        // When toggling is not allowed, the indicator icon is also left out, so the chip shows as
        // a plain label.
        Row(
            Modifier.background(Color(0xFFF3F3F3), RoundedCornerShape(14.dp))
                .clickable(enabled = canToggleFormat && !isExporting, onClick = onToggleFormat)
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label comes from the format's own string resource, so adding a format needs no
            // change here.
            Text(stringResource(format.textRes), color = TextColor, fontSize = 12.sp)
            if (canToggleFormat) Image(painterResource(R.drawable.ic_video_editor_save_format_indicator), null)
        }
        Spacer(Modifier.width(10.dp))
        // Export is the trimmed clip in the chosen format; canTrim only says whether a range was cut.
        Text(
            text = stringResource(if (canTrim) R.string.video_editor_export else R.string.save),
            color = Color.White,
            fontSize = 13.sp,
            modifier = Modifier.background(if (isExporting) Color(0xFFD1D1D1) else Accent, RoundedCornerShape(14.dp))
                .clickable(enabled = !isExporting, onClick = onExport)
                .padding(horizontal = 14.dp, vertical = 5.dp)
        )
    }
}

/**
 * Cover panel: pick the cover frame on the strip (its frames come from clipboardUri, like the other
 * strips; videoUri is the source the cover is taken from), confirm, cancel, or edit the cover
 * picture.
 */
@Composable
internal fun TrimmerPanel(
    clipboardUri: Uri,
    videoUri: Uri,
    cursorMs: Long,
    videoDurationMs: Long,
    modifier: Modifier,
    onTrimStart: () -> Unit,
    onTrimEnd: () -> Unit,
    onConfirm: () -> Unit,
    onTrimSelect: () -> Unit,
    onDismiss: () -> Unit,
    onPlayToggle: () -> Unit,
    onSeekTo: (Long) -> Unit,
    onScrubFinished: (Long) -> Unit,
) {
    // The last position the strip reported, handed on when the drag ends.
    val lastScrubMs = remember { longArrayOf(cursorMs) }
    Column(modifier.background(Color.White)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Cancel calls onDismiss and then onTrimStart, in that order. Confirm below likewise
            // calls onConfirm and then onTrimEnd.
            Image(
                painter = painterResource(R.drawable.ic_video_editor_cover_editor_cancel),
                contentDescription = stringResource(R.string.cancel),
                modifier = Modifier.clickable { onDismiss(); onTrimStart() }
            )
            Text(stringResource(R.string.video_editor_edit_cover_title), Modifier.weight(1f), color = TextColor, fontSize = 14.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            Image(
                painter = painterResource(R.drawable.ic_video_editor_cover_editor_confirm),
                contentDescription = stringResource(R.string.video_editor_confirm),
                modifier = Modifier.clickable { onConfirm(); onTrimEnd() }
            )
        }
        Text(stringResource(R.string.video_editor_edit_cover_hint), Modifier.padding(horizontal = 18.dp), color = Color(0xFF999999), fontSize = 11.sp)
        // The top padding sits inside the fixed 72 dp height, so the strip itself gets what is
        // left of it.
        BoxWithConstraints(Modifier.fillMaxWidth().height(72.dp).padding(top = 12.dp)) {
            // The strip runs in photo mode with no clip range, so range changes are dropped. Each
            // scrub position is stored in lastScrubMs before the seek, and when the drag ends
            // onScrubFinished gets that stored value. cursorMs is passed as totalSourceDurationMs,
            // the slot that VideoClipEditor fills with the playback position. The start of a drag
            // calls onPlayToggle.
            TimelineStripContent(
                isPhotoMode = true,
                videoUri = clipboardUri,
                totalDurationMs = videoDurationMs,
                onScrubTo = { ms -> lastScrubMs[0] = ms; onSeekTo(ms) },
                clipRange = null,
                onClipRangeChange = {},
                totalSourceDurationMs = cursorMs,
                onScrubStart = onPlayToggle,
                onScrubEnd = { onScrubFinished(lastScrubMs[0]) }
            )
        }
        // The edit-picture button in the footer calls onTrimSelect.
        Row(Modifier.fillMaxWidth().padding(18.dp), horizontalArrangement = Arrangement.Center) {
            Row(
                Modifier.clickable(onClick = onTrimSelect).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painterResource(R.drawable.ic_video_editor_cover_editor_import), null)
                Text(stringResource(R.string.video_editor_edit_cover_edit), color = TextColor, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Play/pause and mute buttons with a position and duration readout between them. The icons only
 * follow isPlaying and muted; the caller flips those states in onPlayPause and onMuteToggle. For
 * example, 65_000 and 130_000 read "01:05 / 02:10".
 */
@Composable
internal fun PlayerControls(
    positionMs: Long,
    durationMs: Long,
    isPlaying: Boolean,
    muted: Boolean,
    onPlayPause: () -> Unit,
    onMuteToggle: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(if (isPlaying) R.drawable.ic_video_editor_playing else R.drawable.ic_video_editor_paused),
            contentDescription = null,
            modifier = Modifier.clickable(onClick = onPlayPause).padding(6.dp)
        )
        Text("${formatTimeMs(positionMs)} / ${formatTimeMs(durationMs)}", color = TextColor, fontSize = 12.sp)
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(if (muted) R.drawable.ic_video_editor_mute else R.drawable.ic_video_editor_unmute),
            contentDescription = null,
            modifier = Modifier.clickable(onClick = onMuteToggle).padding(6.dp)
        )
    }
}

/** The cover button and the frame strip that scrubs playback and, for long videos, sets the range. */
@Composable
internal fun VideoClipEditor(
    videoUri: Uri,
    cursorMs: Long,
    positionMs: Long,
    durationMs: Long,
    canTrim: Boolean,
    clipRange: LiveClipRange?,
    modifier: Modifier,
    onEditCover: () -> Unit,
    onScrubStart: () -> Unit,
    onScrub: (Long) -> Unit,
    onScrubEnd: () -> Unit,
    onRangeChange: (LiveClipRange) -> Unit,
) {
    Column(modifier) {
        // The cover button is disabled unless canTrim. Its label ends with the cover time, so a
        // cursorMs of 3_500 shows 00:03.
        Row(
            Modifier.padding(horizontal = 12.dp).clickable(enabled = canTrim, onClick = onEditCover).padding(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(R.drawable.ic_video_editor_edit_cover), null)
            Text(
                "${stringResource(R.string.video_editor_edit_cover)} ${formatTimeMs(cursorMs)}",
                color = TextColor,
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 6.dp)
            )
        }
        // Unlike the cover panel, this strip runs in video mode and carries the live clip range,
        // which comes back through onRangeChange. The playback position is passed as
        // totalSourceDurationMs. The scrub callbacks go straight to the caller.
        BoxWithConstraints(Modifier.fillMaxWidth().height(72.dp)) {
            TimelineStripContent(
                isPhotoMode = false,
                videoUri = videoUri,
                totalDurationMs = durationMs,
                onScrubTo = onScrub,
                clipRange = clipRange,
                onClipRangeChange = onRangeChange,
                totalSourceDurationMs = positionMs,
                onScrubStart = onScrubStart,
                onScrubEnd = onScrubEnd
            )
        }
    }
}

/** Range bar over the frames for choosing the part of a long video that becomes the live photo. */
@Composable
internal fun LivePhotoRangeStrip(
    videoUri: Uri,
    clipRange: LiveClipRange,
    cursorMs: Long,
    videoDurationMs: Long,
    modifier: Modifier,
    onCursorChanged: (LiveClipRange, Long) -> Unit,
) {
    // The frames are decoded synchronously while composing. They are read again only when videoUri
    // or videoDurationMs changes.
    val frames = remember(videoUri, videoDurationMs) { extractFrames(videoUri, videoDurationMs) }
    val density = LocalDensity.current
    // totalMs is kept at least 1, so a zero-length video never yields a zero total. maxDurationMs
    // gets the raw duration. frameCount always equals the size of the list handed over.
    BoxWithConstraints(modifier.padding(horizontal = 16.dp)) {
        with(
            LiveClipRangeBarLambda(
                density = density,
                range = clipRange,
                maxDurationMs = videoDurationMs,
                playheadMs = cursorMs,
                totalMs = videoDurationMs.coerceAtLeast(1L),
                onRangeChange = onCursorChanged,
                barHeight = 46.dp,
                edgeWidth = 3.dp,
                handleWidth = 24.dp,
                frames = frames,
                frameCount = frames.size
            )
        ) { Content() }
    }
}

/** Blocks the editor while exporting; bannerHeight (px) keeps its text clear of a bottom banner. */
@Composable
internal fun ExportOverlay(bannerHeight: Float) {
    // bannerHeight is in pixels and is turned into dp here for the bottom padding.
    val bottom = with(LocalDensity.current) { bannerHeight.toDp() }
    // The enabled, empty click handler takes every tap on the dimmed layer. Nothing beneath it can
    // be touched while the overlay is shown.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f)).clickable(enabled = true) {}.padding(bottom = bottom),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier.background(Color.White, RoundedCornerShape(12.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = Accent, strokeWidth = 2.dp)
            Spacer(Modifier.height(12.dp))
            Text(stringResource(R.string.video_editor_exporting_title), color = TextColor, fontSize = 14.sp)
            Text(stringResource(R.string.video_editor_exporting_desp), color = Color(0xFF999999), fontSize = 11.sp)
        }
    }
}

/**
 * Moves the shown position to targetMs at once and seeks the player just after, the newest seek
 * replacing a pending one. settle seeks with no delay (the drag ended); paused leaves the player
 * paused, otherwise playback resumes after a settled seek.
 */
internal fun syncPlayback(
    player: ExoPlayer,
    scope: CoroutineScope,
    durationState: MutableLongState,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    targetMs: Long,
    settle: Boolean = false,
    paused: Boolean = false,
) {
    // The target is clamped to 0..duration, and a negative duration counts as 0. So a target of
    // 9_000 with a duration of 8_000 gives 8_000, and any target with a duration of -1 gives 0.
    val clampedMs = targetMs.coerceIn(0L, durationState.longValue.coerceAtLeast(0L))
    // Both states are written before the seek runs, so the UI shows the new spot without waiting
    // for the player.
    dragPositionMs.longValue = clampedMs
    positionMs.longValue = clampedMs
    // Each call cancels the job before it. While calls come less than 16 ms apart, none of the
    // delayed seeks runs; only the last one reaches the player.
    scrubJob.value.cancel()
    scrubJob.value = scope.launch {
        // The delay is what gives the next call time to cancel this seek. A settled call seeks at
        // once.
        if (!settle) delay(16L)
        player.seekTo(clampedMs)
        // Playback resumes only after a settled call that is not paused. An unsettled seek leaves
        // playback as it was.
        if (settle && !paused) player.play()
    }
}

/** Drops a pending scrub seek and puts the player at the last dragged position. */
internal fun settleScrubState(
    player: ExoPlayer,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    durationState: MutableLongState,
    scrubJob: MutableState<Job>,
) {
    // The pending job is cancelled first, so a delayed seek from syncPlayback cannot land after
    // this one. Unlike a settled syncPlayback, this does not resume playback.
    scrubJob.value.cancel()
    val settledMs = dragPositionMs.longValue.coerceIn(0L, durationState.longValue.coerceAtLeast(0L))
    positionMs.longValue = settledMs
    // The seek is skipped when the player already reports the settled position.
    if (player.currentPosition != settledMs) player.seekTo(settledMs)
}
