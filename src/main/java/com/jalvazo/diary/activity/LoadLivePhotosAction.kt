/*
 * Scans for live photos; if the scan throws, it logs the error and returns an empty list, so
 * callers get no exception.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.util.Log

internal class LoadLivePhotosAction(private val context: Context) {
    suspend operator fun invoke(): List<LivePhotoItem> {
        return runCatching {
            LivePhotoScanner.collectLivePhotos(context)
        }.onFailure { throwable ->
            Log.e("MyLivePhotoActivity", "scan database live photos failed", throwable)
        }.getOrElse {
            emptyList()
        }
    }
}
