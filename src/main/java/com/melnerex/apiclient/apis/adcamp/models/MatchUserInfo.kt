/*
 * Immutable user summary; name and head may be null, level never.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class MatchUserInfo(
    val NickName: String?,
    val UserHead: String?,
    val UserLevel: Int
)
