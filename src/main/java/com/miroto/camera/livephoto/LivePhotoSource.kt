package com.miroto.camera.livephoto

import android.net.Uri

/**
 * dataPath may be null; uri is always present.
 */
data class LivePhotoSource(
    val uri: Uri,
    val id: Long,
    val dataPath: String?,
    val dateModified: Long,
    val length: Long,
)
