/*
 * Builds the video editor screen: a top bar, a player preview, and a bottom panel that shows
 * either a trim panel or playback controls with a clip timeline and an optional live-photo range
 * strip, plus an export overlay and an exit sheet. The caller owns every piece of state and passes
 * it in as MutableState holders, and the private helpers below change those holders and drive the
 * shared ExoPlayer. A drag follows a fixed order: startScrubbing sets isDragging, pauses and
 * enables scrubbing mode; each seek goes through syncPlayback; the finishing helpers turn
 * scrubbing mode off, sync once more, then clear isDragging. Cursor values are kept inside
 * clipRange, and player positions inside 0..duration.
 */
package com.miroto.camera.videoeditor

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.miroto.camera.common.CameraEditExitConfirmationSheet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 视频编辑器内容区域：预览 + 裁剪滑条 + 播放控制
 *
 * - 预览区占屏幕上半部
 * - 编辑面板占屏幕下半部（带白色背景）
 * - 顶部栏带安全区内边距
 */
@Composable
internal fun VideoEditorContent(
    showTopBar: Boolean,
    canTrim: Boolean,
    canToggleFormat: Boolean,
    isExporting: Boolean,
    showSheetOnBack: Boolean,
    sheetVisible: MutableState<Boolean>,
    onClose: () -> Unit,
    format: MutableState<VideoExportFormat>,
    onExport: (VideoExportFormat, Long, Uri, LiveClipRange) -> Unit,
    cursorMs: MutableState<Long>,
    sourceUri: Uri,
    clipRange: LiveClipRange,
    bannerHeight: Float,
    player: ExoPlayer,
    playerReady: MutableState<Boolean>,
    secondaryUri: Uri,
    trimmerVisible: MutableState<Boolean>,
    onTrimDone: () -> Unit,
    onCoverSelected: (Long, Uri) -> Unit,
    onDismissEditor: () -> Unit,
    scope: CoroutineScope,
    showLiveRange: Boolean,
    rangeStartState: MutableState<Long>,
    rangeEndState: MutableState<Long>,
    durationState: MutableLongState,
    isDragging: MutableState<Boolean>,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    isPlaying: MutableState<Boolean>,
    muted: MutableState<Boolean>
) {
    // Children are placed by top padding inside one box, not stacked in a column, so each offset
    // is worked out here. For example, with maxHeight 800dp and a 24dp status bar, topBarHeight is
    // 80dp and previewHeight is 520dp. previewBoxHeight is 520 - 80 - 24 = 416dp, with a 160dp
    // floor. editorTop is 544dp and editorHeight is 256dp. The preview therefore ends at 496dp,
    // which leaves a 48dp gap above the editor panel.
    BoxWithConstraints {
        val statusBarTopPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        val topBarHeight = 56.dp + statusBarTopPadding
        val previewHeight = maxHeight * 0.65f
        val previewBoxHeight = (previewHeight - topBarHeight - 24.dp).coerceAtLeast(160.dp)
        val editorTop = previewHeight + 24.dp
        val editorHeight = (maxHeight - editorTop).coerceAtLeast(0.dp)

        // 顶部工具栏 — 高度包含状态栏安全区
        EditorTopBar(
            modifier = Modifier
                .align(Alignment.TopStart)
                .height(topBarHeight),
            showTopBar = showTopBar,
            canTrim = canTrim,
            canToggleFormat = canToggleFormat,
            format = format.value,
            isExporting = isExporting,
            onBack = {
                onBackOrDismiss(showSheetOnBack, onClose, sheetVisible)
            },
            onToggleFormat = {
                toggleMediaType(canToggleFormat, format)
            },
            onExport = {
                exportCurrentFor(format, cursorMs.value, sourceUri, clipRange, onExport)
            }
        )

        // 上半部：视频预览区 — 顶部从 topBarHeight 开始
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .padding(top = topBarHeight)
                .height(previewBoxHeight)
                .background(Color(0xFFF5F5F5)),
            contentAlignment = Alignment.Center
        ) {
            // The factory runs once to build the view, and update binds the player again on each
            // recomposition. Alpha 0 hides the video until playerReady without removing the view
            // from the layout.
            AndroidView(
                factory = { viewContext -> createPlayerView(player, viewContext) },
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(if (playerReady.value) 1f else 0f),
                update = { view -> attachPlayer(player, view) }
            )

            // Shown in the middle of the preview for as long as playerReady is false, on top of
            // the invisible player view.
            if (!playerReady.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFFE7B7C9),
                    strokeWidth = 2.dp
                )
            }
        }

        // 下半部：编辑面板 — 白色背景
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .padding(top = editorTop)
                .height(editorHeight)
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 裁剪面板（面板可见且允许裁剪时）
            if (trimmerVisible.value && canTrim) {
                // onTrimStart and onTrimEnd both just hide this panel. The seek and scrub-finished
                // callbacks clamp the cursor to clipRange. onPlayToggle starts a scrub instead of
                // starting playback.
                TrimmerPanel(
                    clipboardUri = secondaryUri,
                    videoUri = sourceUri,
                    cursorMs = cursorMs.value,
                    videoDurationMs = durationState.longValue,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    onTrimStart = {
                        trimmerVisible.value = false
                    },
                    onTrimEnd = {
                        trimmerVisible.value = false
                    },
                    onConfirm = onTrimDone,
                    onTrimSelect = { onCoverSelected(cursorMs.value, sourceUri) },
                    onDismiss = onDismissEditor,
                    onPlayToggle = { startScrubbing(player, isDragging) },
                    onSeekTo = { ms ->
                        seekDuringDrag(
                            clipRange = clipRange,
                            cursorMs = cursorMs,
                            player = player,
                            scope = scope,
                            durationState = durationState,
                            dragPositionMs = dragPositionMs,
                            positionMs = positionMs,
                            scrubJob = scrubJob,
                            ms = ms
                        )
                    },
                    onScrubFinished = { ms ->
                        finishScrubbing(
                            clipRange = clipRange,
                            player = player,
                            cursorMs = cursorMs,
                            scope = scope,
                            durationState = durationState,
                            dragPositionMs = dragPositionMs,
                            positionMs = positionMs,
                            scrubJob = scrubJob,
                            isDragging = isDragging,
                            ms = ms
                        )
                    }
                )
            } else {
                // 播放控制（顶部）
                PlayerControls(
                    positionMs = positionMs.longValue,
                    durationMs = durationState.longValue,
                    isPlaying = isPlaying.value,
                    muted = muted.value,
                    onPlayPause = {
                        togglePlayback(player, isDragging, dragPositionMs, positionMs, durationState, scrubJob)
                    },
                    onMuteToggle = { toggleMute(player, muted) }
                )

                // The arguments are positional, so their order must match VideoClipEditor's
                // parameter list. The clip range is passed only when trimming is allowed and the
                // live range strip is hidden; otherwise null is passed and the strip below handles
                // the range.
                VideoClipEditor(
                    secondaryUri,
                    cursorMs.value,
                    positionMs.longValue,
                    durationState.longValue,
                    canTrim,
                    if (canTrim && !showLiveRange) clipRange else null,
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    {
                        // Pauses the player, moves the cursor to the current position and sets
                        // trimmerVisible. On the next composition this swaps the controls for
                        // TrimmerPanel when canTrim holds.
                        startTrimDrag(player, canTrim, clipRange, positionMs, durationState, cursorMs, trimmerVisible)
                    },
                    { startScrubbing(player, isDragging) },
                    { ms ->
                        seekToPosition(durationState, positionMs, player, scope, dragPositionMs, scrubJob, ms)
                    },
                    {
                        // Takes no position; endSeekDrag reads the last value that seekToPosition
                        // wrote into positionMs.
                        endSeekDrag(player, positionMs, durationState, scope, dragPositionMs, scrubJob, isDragging)
                    },
                    { range ->
                        onRangeChanged(durationState, rangeStartState, rangeEndState, cursorMs, range)
                    }
                )

                // The strip's cursor comes from positionMs, the player position, not from
                // cursorMs. Dragging it can move the range and the playhead together.
                if (showLiveRange) {
                    LivePhotoRangeStrip(
                        videoUri = secondaryUri,
                        clipRange = clipRange,
                        cursorMs = positionMs.longValue,
                        videoDurationMs = durationState.longValue,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(96.dp),
                        onCursorChanged = { range, ms ->
                            onRangeChangedAndSeek(
                                durationState,
                                rangeStartState,
                                rangeEndState,
                                cursorMs,
                                positionMs,
                                player,
                                scope,
                                dragPositionMs,
                                scrubJob,
                                range,
                                ms
                            )
                        }
                    )
                }

                // An empty box padded by the navigation-bar inset, placed after the weighted
                // timeline, so the panel's content stays above the system navigation bar.
                Box(Modifier.navigationBarsPadding())
            }
        }

        // 导出中覆盖层
        if (isExporting) {
            // Declared after the preview and panel, so inside the enclosing box it draws on top of
            // them while an export runs.
            ExportOverlay(bannerHeight)
        }

        // 不保存确认弹窗
        if (sheetVisible.value) {
            // Dismissing only hides the sheet, while confirming hides it and then calls onClose.
            CameraEditExitConfirmationSheet(
                onDismiss = { hideBottomSheet(sheetVisible) },
                onConfirmExit = { dismissAndRun(onClose, sheetVisible) }
            )
        }
    }
}

// 提取函数：拖动开始
private fun startScrubbing(
    player: ExoPlayer,
    isDraggingState: MutableState<Boolean>
) {
    // isDragging is set before the player is touched, so the drag state is visible before any
    // seek. The player is paused only if it is playing, and then scrubbing mode is enabled for the
    // seeks that follow.
    isDraggingState.value = true
    if (player.isPlaying) player.pause()
    player.setScrubbingModeEnabled(true)
}

// 提取函数：拖动中
private fun seekDuringDrag(
    clipRange: LiveClipRange,
    cursorMs: MutableState<Long>,
    player: ExoPlayer,
    scope: CoroutineScope,
    durationState: MutableLongState,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    ms: Long
) {
    // For example, with clipRange 1000..4000 a drag to 5200 sets the cursor to 4000, and
    // syncPlayback gets that clamped value, not the raw ms.
    cursorMs.value = ms.coerceIn(clipRange.startMs, clipRange.endMs)
    syncPlayback(player, scope, durationState, dragPositionMs, positionMs, scrubJob, cursorMs.value, false, true)
}

// 提取函数：拖动结束
private fun finishScrubbing(
    clipRange: LiveClipRange,
    player: ExoPlayer,
    cursorMs: MutableState<Long>,
    scope: CoroutineScope,
    durationState: MutableLongState,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    isDragging: MutableState<Boolean>,
    ms: Long
) {
    // Scrubbing mode is turned off before the final sync, and isDragging is cleared only after
    // that sync. The drag flag therefore stays set while the last seek is issued.
    cursorMs.value = ms.coerceIn(clipRange.startMs, clipRange.endMs)
    player.setScrubbingModeEnabled(false)
    syncPlayback(player, scope, durationState, dragPositionMs, positionMs, scrubJob, cursorMs.value, true, true)
    isDragging.value = false
}

// 提取函数：播放/暂停
private fun togglePlayback(
    player: ExoPlayer,
    isDraggingState: MutableState<Boolean>,
    dragPositionMs: MutableLongState,
    positionMs: MutableLongState,
    durationState: MutableLongState,
    scrubJob: MutableState<Job>
) {
    // When playing, this only pauses. Otherwise it leaves drag mode and settles any pending scrub
    // before starting playback.
    if (player.isPlaying) {
        player.pause()
    } else {
        player.setScrubbingModeEnabled(false)
        isDraggingState.value = false
        settleScrubState(player, dragPositionMs, positionMs, durationState, scrubJob)
        // 已播放到结尾附近时从头开始
        if (durationState.longValue > 0L && positionMs.longValue >= durationState.longValue - 16L) {
            player.seekTo(0L)
            // Both position holders are reset with the seek, so the UI shows 0 right away rather
            // than the old end position.
            positionMs.longValue = 0L
            dragPositionMs.longValue = 0L
        }
        player.play()
    }
}

// 提取函数：静音开关
private fun toggleMute(player: ExoPlayer, muted: MutableState<Boolean>) {
    // The state is flipped first and the volume then follows the new value: muted gives 0, unmuted
    // gives 1.
    muted.value = !muted.value
    player.volume = if (muted.value) 0f else 1f
}

// 提取函数：拖动进度
private fun seekToPosition(
    durationState: MutableLongState,
    positionMs: MutableLongState,
    player: ExoPlayer,
    scope: CoroutineScope,
    dragPositionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    ms: Long
) {
    // A negative duration is raised to 0, so the bounds stay valid. With a 3000ms duration, -200
    // becomes 0 and 3500 becomes 3000. positionMs is updated before the sync, so the UI moves even
    // if the seek is delayed.
    val clampedMs = ms.coerceIn(0L, durationState.longValue.coerceAtLeast(0L))
    positionMs.longValue = clampedMs
    syncPlayback(player, scope, durationState, dragPositionMs, positionMs, scrubJob, clampedMs)
}

// 提取函数：结束拖动
private fun endSeekDrag(
    player: ExoPlayer,
    positionMs: MutableLongState,
    durationState: MutableLongState,
    scope: CoroutineScope,
    dragPositionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    isDraggingState: MutableState<Boolean>
) {
    // isPlaying is read before scrubbing mode is turned off, and its negation is passed as
    // syncPlayback's last argument. positionMs holds the last value written during the drag.
    val wasPlaying = player.isPlaying
    player.setScrubbingModeEnabled(false)
    val clampedMs = positionMs.longValue.coerceIn(0L, durationState.longValue.coerceAtLeast(0L))
    syncPlayback(player, scope, durationState, dragPositionMs, positionMs, scrubJob, clampedMs, true, !wasPlaying)
    isDraggingState.value = false
}

// 提取函数：范围变化
private fun onRangeChanged(
    durationState: MutableLongState,
    rangeStartState: MutableState<Long>,
    rangeEndState: MutableState<Long>,
    cursorMs: MutableState<Long>,
    range: LiveClipRange
) {
    // The range is coerced against the current duration with 120000L as the second argument, and
    // both bounds are written back. The cursor is then pulled inside the new bounds: with a result
    // of 2000..6000, a cursor at 7000 becomes 6000.
    val clamped = range.coerceTo(durationState.longValue, 120000L)
    rangeStartState.value = clamped.startMs
    rangeEndState.value = clamped.endMs
    val clampedCursor = cursorMs.value.coerceIn(clamped.startMs, clamped.endMs)
    cursorMs.value = clampedCursor
}

// 提取函数：范围变化并 seek
private fun onRangeChangedAndSeek(
    durationState: MutableLongState,
    rangeStartState: MutableState<Long>,
    rangeEndState: MutableState<Long>,
    cursorMs: MutableState<Long>,
    positionMs: MutableLongState,
    player: ExoPlayer,
    scope: CoroutineScope,
    dragPositionMs: MutableLongState,
    scrubJob: MutableState<Job>,
    range: LiveClipRange,
    ms: Long
) {
    // The range is clamped just as onRangeChanged does it. The strip's ms is clamped into it and
    // becomes both positionMs and the seek target.
    val clamped = range.coerceTo(durationState.longValue, 120000L)
    rangeStartState.value = clamped.startMs
    rangeEndState.value = clamped.endMs
    val seekedMs = ms.coerceIn(clamped.startMs, clamped.endMs)
    // The cursor keeps its own value and is only pulled inside the new range, so the export cursor
    // and the playhead can differ after this call.
    cursorMs.value = cursorMs.value.coerceIn(clamped.startMs, clamped.endMs)
    positionMs.longValue = seekedMs
    syncPlayback(player, scope, durationState, dragPositionMs, positionMs, scrubJob, seekedMs, false, true)
}

// 提取函数：隐藏底部弹窗
private fun hideBottomSheet(visible: MutableState<Boolean>) {
    visible.value = false
}

// 提取函数：关闭并执行
private fun dismissAndRun(onClose: () -> Unit, visible: MutableState<Boolean>) {
    // The sheet is hidden before onClose runs, so it is no longer visible by the time the close
    // handler acts.
    visible.value = false
    onClose()
}

// 提取函数：按当前格式导出
private fun exportCurrentFor(
    format: MutableState<VideoExportFormat>,
    cursorMs: Long,
    sourceUri: Uri,
    clipRange: LiveClipRange,
    onExport: (VideoExportFormat, Long, Uri, LiveClipRange) -> Unit
) {
    // The format is read from its state when this runs. The caller's lambda reads cursorMs.value
    // at click time too, so both reflect the moment of export.
    onExport(format.value, cursorMs, sourceUri, clipRange)
}

// 提取函数：暂停播放并打开裁剪面板
private fun startTrimDrag(
    player: ExoPlayer,
    canTrim: Boolean,
    clipRange: LiveClipRange,
    positionMs: MutableLongState,
    durationState: MutableLongState,
    cursorMs: MutableState<Long>,
    trimmerVisibleState: MutableState<Boolean>
) {
    // The pause is unconditional, unlike startScrubbing. With canTrim the cursor is held inside
    // clipRange; otherwise it is held inside 0..duration.
    player.pause()
    val seekMs = if (canTrim) {
        positionMs.longValue.coerceIn(clipRange.startMs, clipRange.endMs)
    } else {
        positionMs.longValue.coerceIn(0L, durationState.longValue.coerceAtLeast(0L))
    }
    // 更新 cursor（导出时使用）
    cursorMs.value = seekMs
    // This flag is set even when canTrim is false, but the trim panel is composed only when both
    // the flag and canTrim are true.
    trimmerVisibleState.value = true
}

/**
 * 返回按钮：需要确认时弹出不保存确认面板，否则直接关闭。
 */
private fun onBackOrDismiss(
    showSheetOnBack: Boolean,
    onClose: () -> Unit,
    sheetVisibleState: MutableState<Boolean>
) {
    // With showSheetOnBack, back only opens the confirmation sheet, and the close happens later
    // through dismissAndRun.
    if (showSheetOnBack) {
        sheetVisibleState.value = true
    } else {
        onClose()
    }
}

/**
 * 创建 PlayerView 回调（AndroidView factory）。
 */
private fun createPlayerView(player: ExoPlayer, viewContext: Context): PlayerView {
    // The built-in controller is turned off because PlayerControls and the timeline drive
    // playback. RESIZE_MODE_FIT letterboxes the video inside the preview box, and a transparent
    // shutter lets the grey box background show through before the first frame.
    return PlayerView(viewContext).apply {
        useController = false
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
        this.player = player
    }
}

/**
 * 绑定播放器到视图（AndroidView update）。
 */
private fun attachPlayer(player: ExoPlayer, view: PlayerView) {
    // Runs on each recomposition, so the view stays bound to whatever ExoPlayer instance is passed
    // in.
    view.player = player
}

/**
 * 在实况图与视频之间切换导出格式。
 */
private fun toggleMediaType(
    canToggleFormat: Boolean,
    formatState: MutableState<VideoExportFormat>
) {
    // Does nothing when toggling is not allowed. The when expression covers both formats, so each
    // call flips LivePhoto and Video.
    if (canToggleFormat) {
        formatState.value = when (formatState.value) {
            VideoExportFormat.LivePhoto -> VideoExportFormat.Video
            VideoExportFormat.Video -> VideoExportFormat.LivePhoto
        }
    }
}
