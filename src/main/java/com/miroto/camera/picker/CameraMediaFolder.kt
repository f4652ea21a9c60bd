package com.miroto.camera.picker

import android.net.Uri

/**
 * Represents a folder containing gallery media items.
 */
data class CameraMediaFolder(
    val id: Long,
    val name: String,
    val coverUri: Uri,
    val coverItem: CameraMediaItem,
    val items: List<CameraMediaItem>
)
