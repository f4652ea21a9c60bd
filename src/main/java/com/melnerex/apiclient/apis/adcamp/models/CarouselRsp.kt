/*
 * Carries an optional UserHead string and Text string, either of which may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CarouselRsp(
    val UserHead: String?,
    val Text: String?
)
