/*
 * Carries one video entry that the /videos calls return inside a paged response.
 */
package com.melnerex.apiclient.apis.other.models.rsp

data class GetVideosRsp(
    val Title: String,
    val DurationStr: String,
    val PlayUrl: String,
    val VideoFormat: String,
    val PreviewImages: ArrayList<String>,
    val CreatedAt: String
)
