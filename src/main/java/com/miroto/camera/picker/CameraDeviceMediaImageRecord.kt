/*
 * Pairs a media image key with whether that image is a Live Photo.
 */
package com.miroto.camera.picker

data class CameraDeviceMediaImageRecord(
    val key: CameraMediaImageKey,
    val isLivePhoto: Boolean
)
