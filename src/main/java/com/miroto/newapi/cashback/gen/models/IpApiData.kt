/*
 * Holds the result of an IP lookup as nullable strings: status, location and network fields.
 */
package com.miroto.newapi.cashback.gen.models

data class IpApiData(
    val status: String?,
    val country: String?,
    val regionName: String?,
    val city: String?,
    val isp: String?,
    val query: String?
)
