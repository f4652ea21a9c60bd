package com.miroto.camera.videoeditor

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.miroto.camera.picker.CameraPickerContract

/** Builds the video editor's intent and reads the media it hands back. */
object CameraPurposeChecker {
    const val IS_LIVE_PHOTO_EXTRA = "is_live_photo"

    /** The first uri is the one edited; a live photo's clip is taken out of the picture first. */
    fun buildEditorIntent(context: Context, uris: List<Uri>, isLivePhoto: Boolean): Intent =
        Intent(context, CameraVideoEditorActivity::class.java)
            .setData(uris.firstOrNull())
            .putExtra(CameraPickerContract.IMAGE_URIS_EXTRA, uris.toTypedArray())
            .putExtra(IS_LIVE_PHOTO_EXTRA, isLivePhoto)

    /** The editor's result, or its input when given the editor's own intent. */
    fun extractUris(intent: Intent?): List<Uri> = CameraPickerContract.getResultUris(intent)
}
