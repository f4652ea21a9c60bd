/*
 * Holds one gallery image or video, and works out from its MIME type and file names whether it is
 * a video or a GIF.
 */
package com.miroto.camera.picker

import android.net.Uri

/**
 * Represents a gallery media item (image or video).
 */
data class CameraMediaItem(
    val id: Long,
    val uri: Uri,
    val displayName: String,
    val mimeType: String,
    val folderId: Long,
    val folderName: String,
    val folderPath: String,
    val dateTaken: Long,
    val dateModified: Long,
    val size: Long,
    val durationMs: Long,
    val width: Int,
    val height: Int,
    val dataPath: String? = null,
    val isLivePhoto: Boolean = false
) {
    /**
     * The prefix test is case-sensitive, so VIDEO/MP4 would not count.
     */
    val isVideo: Boolean
        get() = mimeType.startsWith("video/")

    /**
     * Any one check suffices; a null dataPath only skips the last.
     */
    val isGif: Boolean
        get() = mimeType.equals("image/gif", ignoreCase = true) ||
            displayName.endsWith(".gif", ignoreCase = true) ||
            dataPath?.endsWith(".gif", ignoreCase = true) == true
}
