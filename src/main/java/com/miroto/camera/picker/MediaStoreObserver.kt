/*
 * Content observer that reruns CameraMediaStore.initialize with its stored context on every change
 * notification, through either onChange overload.
 */
package com.miroto.camera.picker

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

class MediaStoreObserver internal constructor(
    private val context: Context,
    handler: Handler,
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        CameraMediaStore.initialize(context)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        CameraMediaStore.initialize(context)
    }
}
