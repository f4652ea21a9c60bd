/*
 * Font entry with two state images, a download URL, name and size; every field is required.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

data class FontItemBean(
    val UncheckImg: String,
    val CheckedImg: String,
    val DownloadUrl: String,
    val Name: String,
    val Size: Float,
)
