package com.miroto.camera.livephoto

import android.net.Uri

/**
 * path may be null; contentUri is always present.
 */
data class LivePhotoSource(
    val contentUri: Uri,
    val id: Long,
    val path: String?,
    val dateModified: Long,
    val size: Long,
)
