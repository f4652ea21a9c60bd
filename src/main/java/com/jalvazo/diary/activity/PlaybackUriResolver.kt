package com.jalvazo.diary.activity

import android.net.Uri
import com.miroto.camera.liveplayer.LivePhotoPlayerView
import java.io.File

// Switches the view to the cached file once it is loaded, if the view still shows this item;
// falls back to the item's own uri when no file is available.
internal class PlaybackUriResolver(
    private val view: LivePhotoPlayerView,
    private val uriString: String,
    private val item: LivePhotoItem,
) : (File?) -> Unit {
    override fun invoke(file: File?) {
        // The view may have been rebound to another item before the file arrived; a stale result
        // is dropped.
        if (view.tag == uriString) {
            view.setLivePhotoUri(file?.let { Uri.fromFile(it) } ?: item.uri)
        }
    }
}
