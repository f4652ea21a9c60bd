package com.miroto.utillibrary.data

/** The upload server's answer for several images. */
class ImageUpload2 {
    var isSuccess: Boolean = false
    var message: String? = null
    var paths: List<String> = emptyList()
}
