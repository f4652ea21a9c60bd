/*
 * Records a playback failure for one item by moving its id from requestedPlaybackIds to
 * failedPlaybackIds, which switches its grid cell to the failure pane.
 */
package com.jalvazo.diary.activity

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.miroto.camera.liveplayer.LivePhotoPlayerView

internal class PlaybackErrorListener(
    private val uriString: String,
    private val requestedPlaybackIds: SnapshotStateList<String>,
    private val item: LivePhotoItem,
    private val failedPlaybackIds: SnapshotStateList<String>,
) : LivePhotoPlayerView.PlaybackErrorListener {
    override fun onPlaybackError(errorView: LivePhotoPlayerView) {
        // Errors are ignored unless the view still shows this item's uri and playback was
        // requested for it.
        if (errorView.tag == uriString && requestedPlaybackIds.contains(item.id)) {
            requestedPlaybackIds.remove(item.id)
            if (!failedPlaybackIds.contains(item.id)) {
                failedPlaybackIds.add(item.id)
            }
        }
    }
}
