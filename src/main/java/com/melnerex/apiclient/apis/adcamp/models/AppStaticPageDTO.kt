/*
 * Immutable, value-compared record of three nullable strings: key, name and URL.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class AppStaticPageDTO(
    val PageKey: String?,
    val PageName: String?,
    val DataUrl: String?

)
