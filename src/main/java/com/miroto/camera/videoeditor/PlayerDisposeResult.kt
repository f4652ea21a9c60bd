/*
 * Cleanup that runs when the disposable effect leaves composition; the listener is detached before
 * release so no callbacks reach a freed player.
 */
package com.miroto.camera.videoeditor

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

// Removes the listener and releases the ExoPlayer
internal class PlayerDisposeResult(
    private val player: ExoPlayer,
    private val listener: PlayerStateListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}
