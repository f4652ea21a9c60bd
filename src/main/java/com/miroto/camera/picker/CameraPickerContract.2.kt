package com.miroto.camera.picker

/**
 * Live photo ranks above video, and video above image. One live item labels the whole list.
 */
internal fun summarizeMediaType(uris: List<CameraPickerResultItem>): String = when {
    uris.any { it.isLivePhoto } -> "live_photo"
    uris.any { it.isVideo } -> "video"
    else -> "image"
}

internal fun List<CameraPickerResultItem>.toMediaTypes(): List<String> = map {
    when {
        it.isLivePhoto -> "live_photo"
        it.isVideo -> "video"
        else -> "image"
    }
}
