/*
 * Connects one player view to one item each time AndroidView updates it. The view's tag holds the
 * item's uri string, and the error listener and uri resolver both compare against it, so callbacks
 * for an item the view no longer shows are dropped. Loading runs only when the tag changes, but
 * both listeners are replaced on every call.
 */
package com.jalvazo.diary.activity

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import com.miroto.mumulibrary.oss.OssMediaCache

internal class PlayerBinder(
    private val item: LivePhotoItem,
    private val requestedPlaybackIds: SnapshotStateList<String>,
    private val failedPlaybackIds: SnapshotStateList<String>,
    private val onPlaybackRequested: (LivePhotoPlayerView) -> Unit,
) {
    fun bind(view: LivePhotoPlayerView) {
        val uriString = item.uri.toString()
        view.setOnPlaybackErrorListener(
            PlaybackErrorListener(
                uriString = uriString,
                requestedPlaybackIds = requestedPlaybackIds,
                item = item,
                failedPlaybackIds = failedPlaybackIds,
            )
        )
        // A matching tag means the view already shows this item, so a second bind for the same uri
        // only refreshes the listeners.
        if (view.tag != uriString) {
            view.tag = uriString
            // Removing the id means the error listener records nothing for this item until
            // playback is requested again.
            requestedPlaybackIds.remove(item.id)
            // The item's own uri is shown at once; the cached copy replaces it once loaded.
            view.setLivePhotoUri(item.uri)
            // Only items with a remote source are fetched through the cache.
            item.remoteSource?.let { remoteSource ->
                val spec = MoodaController.resolveLivePhotoUrl(remoteSource)
                OssMediaCache.fetch(
                    view.context,
                    remoteSource,
                    spec,
                    PlaybackUriResolver(
                        view = view,
                        uriString = uriString,
                        item = item,
                    ),
                )
            }
        }
        view.setOnPlaybackRequestListener(
            PlaybackRequestListener(
                requestedPlaybackIds = requestedPlaybackIds,
                item = item,
                onPlaybackRequested = onPlaybackRequested,
            )
        )
    }
}
