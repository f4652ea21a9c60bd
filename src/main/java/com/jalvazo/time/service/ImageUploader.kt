package com.jalvazo.time.service

import android.content.Context
import io.reactivex.disposables.Disposable
import java.io.File

/** Uploads media to cloud storage; the host app hands one in through TimeController.setServiceCallback. */
interface ImageUploader {
    fun uploadImages(
        context: Context,
        files: List<File>,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        failure: () -> Unit,
        success: (List<String>) -> Unit,
    ): Disposable?

    /** [resourceType] picks the storage folder: images, audio or live. */
    fun uploadSources(
        context: Context,
        sources: List<String>,
        resourceType: String,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        failure: () -> Unit,
        success: (List<String>) -> Unit,
    ): Disposable?
}
