/*
 * Narrows a picker config to four loading flags, and data-class equality compares only these
 * flags.
 */
package com.miroto.camera.picker

internal data class CameraPickerLoadKey(
    val videoOnly: Boolean,
    val detectLivePhoto: Boolean,
    val mixedMode: Boolean,
    val emitPreview: Boolean,
) {
    /**
     * For example, pictureLiveMode true with videoMode false gives detectLivePhoto true and
     * emitPreview false.
     */
    constructor(config: CameraPickerConfig) : this(
        videoOnly = config.videoMode,
        detectLivePhoto = (config.pictureLiveMode || config.livePhotoOnly || config.showLivePhotoIndicatorOnPicture || config.mixedMediaMode) && !config.videoMode,
        mixedMode = config.mixedMediaMode,
        emitPreview = !config.videoMode && !config.livePhotoOnly && !config.pictureLiveMode,
    )
}
