package com.jalvazo.mooda.controller

/**
 * Where the mood media go: the upload host from the global settings ("UploadDomain"), with no
 * trailing slash.
 */
object MoodaUploadPaths {
    var baseUrl: String = "http://upload.example"
        private set

    fun handle(url: String) {
        if (url.isNotBlank()) baseUrl = url.trimEnd('/')
    }

    fun getUploadUrl(): String = "$baseUrl/api/Upload/images"

    /** Uploaded paths are relative to this. */
    fun getImageBaseUrl(): String = "$baseUrl/"
}
