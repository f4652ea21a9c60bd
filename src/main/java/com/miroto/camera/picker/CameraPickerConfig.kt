/*
 * Holds the picker's settings as one immutable value: the selection limits, the video, mixed and
 * live-photo modes, the theme, a size cap and an optional purpose, submit text and gate key.
 */
package com.miroto.camera.picker

internal data class CameraPickerConfig(
    val maxSelection: Int,
    val videoMode: Boolean,
    val mixedMediaMode: Boolean,
    val pictureLiveMode: Boolean,
    val livePhotoOnly: Boolean,
    val extractLivePhotoVideo: Boolean,
    val darkTheme: Boolean,
    val showLivePhotoIndicatorOnPicture: Boolean,
    val suppressSubmitLoading: Boolean,
    val maxMediaSizeBytes: Long,
    val hasNextIntent: Boolean,
    val pickerPurpose: String?,
    val submitText: String?,
    val freeMaxSelection: Int,
    val selectionGateKey: String?,
)
