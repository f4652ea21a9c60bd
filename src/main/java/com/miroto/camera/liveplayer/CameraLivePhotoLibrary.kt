/*
 * Loads image folders from CameraMediaStore with live photo detection turned on, then returns the
 * URIs of live photo items from the first folder only. No folders means an empty list.
 */
package com.miroto.camera.liveplayer

import android.content.Context
import android.net.Uri
import com.miroto.camera.picker.CameraMediaStore

object CameraLivePhotoLibrary {
    suspend fun loadLivePhotoUris(context: Context, forceRefresh: Boolean = false): List<Uri> {
        val folders = CameraMediaStore.loadFolders(
            context,
            isVideo = false,
            detectLivePhotos = true,
            forceRefresh = forceRefresh,
        )
        return folders.firstOrNull()?.items.orEmpty()
            .filter { it.isLivePhoto }
            .map { it.uri }
    }
}
