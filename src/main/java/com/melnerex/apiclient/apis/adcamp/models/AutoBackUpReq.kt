/*
 * Immutable request record pairing a nullable path string with an Int index.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class AutoBackUpReq(
    val Path:String?,
    val Index:Int
)
