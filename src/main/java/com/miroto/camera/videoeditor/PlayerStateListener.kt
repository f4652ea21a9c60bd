/*
 * Feeds ExoPlayer callbacks into Compose state holders, so UI that reads those states recomposes
 * when playback changes.
 */
package com.miroto.camera.videoeditor

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// Mirrors the player's ready, playing and duration state; on playback end the position jumps to the duration.
internal class PlayerStateListener(
    private val player: ExoPlayer,
    private val readyState: MutableState<Boolean>,
    private val durationState: MutableLongState,
    private val playingState: MutableState<Boolean>,
    private val positionState: MutableLongState,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlayingNow: Boolean) {
        setIsPlayingState(playingState, isPlayingNow)
    }
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Ready is only ever set to true here; later states such as buffering never clear it.
        if (playbackState == Player.STATE_READY) {
            setIsReadyState(readyState, true)
        }
        // Duration is refreshed on every state change, and a non-positive value, such as the
        // negative C.TIME_UNSET while the duration is unknown, is stored as 0.
        durationState.longValue = player.duration.takeIf { it > 0L } ?: 0L
        if (playbackState == Player.STATE_ENDED) {
            setIsPlayingState(playingState, false)
            // The position is read from the duration state just updated above, so it matches the
            // stored duration exactly.
            positionState.longValue = readDurationState(durationState)
        }
    }
}
