/*
 * Immutable value type pairing a user id with Level, Count and HP integers.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserAnswerInfoRsp(
    val UserId: Long,
    val Level: Int,
    val Count: Int,
    val HP: Int
)
