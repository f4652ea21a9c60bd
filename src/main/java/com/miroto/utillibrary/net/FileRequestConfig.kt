/*
 * Holds the settings and no-op-by-default callback lambdas that sendFileRequest reads after its
 * init block runs, to choose and report a download or an upload.
 */
package com.miroto.utillibrary.net

import android.content.Context
import java.io.File

class FileRequestConfig {
    companion object {
        var downType = "down"
        var uploadType = "upload"
    }

    /**
     * When this is non-null, sendFileRequest passes it straight to HttpManager and the lambdas
     * below are never called.
     */
    var callback: DownloadCallback? = null
    var params: RequestParams? = null
    var url: String? = null
    var files: List<File>? = null

    var onProgress: (current: Long, max: Long, doing: Boolean) -> Unit = { _, _, _ -> }
    var onError: (e: Exception) -> Unit = {}
    var onFailure: (error: String, msg: String) -> Unit = { _, _ -> }
    var onSuccess: (res: Any) -> Unit = {}
    var onStart: () -> Unit = {}
    var onFinish: () -> Unit = {}

    var context: Context? = null
    var requestType: String? = null
}
