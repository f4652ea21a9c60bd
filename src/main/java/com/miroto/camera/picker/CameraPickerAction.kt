/*
 * A sealed action type whose only case submits the selected media items.
 */
package com.miroto.camera.picker

internal sealed interface CameraPickerAction {
    data class Submit(val items: List<CameraMediaItem>) : CameraPickerAction
}
