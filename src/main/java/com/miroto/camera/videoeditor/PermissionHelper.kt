package com.miroto.camera.videoeditor

import android.app.Activity

/** Lets the host app supply how storage permission is asked for. */
object PermissionHelper {
    fun interface PermissionRequester {
        fun request(activity: Activity, onGranted: () -> Unit, onDenied: () -> Unit)
    }

    @Volatile
    private var requester: PermissionRequester? = null

    fun setPermissionRequester(requester: PermissionRequester) {
        this.requester = requester
    }
}
