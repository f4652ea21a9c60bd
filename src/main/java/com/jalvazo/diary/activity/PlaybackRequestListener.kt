/*
 * Marks an item as requested when its player asks to play, then passes the view to the caller's
 * callback.
 */
package com.jalvazo.diary.activity

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.miroto.camera.liveplayer.LivePhotoPlayerView

internal class PlaybackRequestListener(
    private val requestedPlaybackIds: SnapshotStateList<String>,
    private val item: LivePhotoItem,
    private val onPlaybackRequested: (LivePhotoPlayerView) -> Unit,
) : LivePhotoPlayerView.PlaybackRequestListener {
    override fun onPlaybackRequested(playerView: LivePhotoPlayerView) {
        // The check keeps the id listed only once, however often playback is requested.
        if (!requestedPlaybackIds.contains(item.id)) {
            requestedPlaybackIds.add(item.id)
        }
        onPlaybackRequested.invoke(playerView)
    }
}
