/*
 * Defaults mark an event as unfinished, successful, with nothing skipped.
 */
package com.miroto.mumulibrary.data

data class ImageUploadProgressEvent(
    val progress: Int,
    val done: Boolean = false,
    val success: Boolean = true,
    val skippedCount: Int = 0
)
