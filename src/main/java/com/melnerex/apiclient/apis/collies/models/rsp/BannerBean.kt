/*
 * Banner entry with cover image, path, type and position; every field has a default.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

data class BannerBean(
    val Id: Int = 0,
    val CoverImgUrl: String = "",
    val Path: String = "",
    val Type: Int = 0,
    val Position: Int = 0
)
