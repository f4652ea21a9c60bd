package com.miroto.mumulibrary.oss

import android.content.Context
import java.io.File

/** Uploads resource files to cloud storage and answers with their URLs. */
interface OssResourceUploader {
    /**
     * Uploads [files] into [folder]. [progress] gets bytes done, bytes in all and whether all are
     * done; [success] gets one URL for each file, in order, and [failure] is called instead when
     * the upload can't be made.
     */
    fun uploadFiles(
        context: Context,
        files: List<File>,
        folder: String,
        progress: (current: Long, total: Long, done: Boolean) -> Unit,
        failure: () -> Unit,
        success: (List<String>) -> Unit
    )
}
