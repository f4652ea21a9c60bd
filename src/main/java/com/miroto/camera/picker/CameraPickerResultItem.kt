/*
 * One picked media result: its content Uri plus live-photo and video flags.
 */
package com.miroto.camera.picker

import android.net.Uri

internal data class CameraPickerResultItem(
    val contentUri: Uri,
    val isLivePhoto: Boolean,
    val isVideo: Boolean,
)
