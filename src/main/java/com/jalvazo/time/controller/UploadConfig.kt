/*
 * Holds the upload server base URL and builds the image upload endpoint from it.
 */
package com.jalvazo.time.controller

/**
 * 上传配置单例
 */
object UploadConfig {
    var baseUrl: String = "http://upload.example"

    fun getUploadImagesUrl(): String = "$baseUrl/api/Upload/images"
}
