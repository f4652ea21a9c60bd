/*
 * Immutable reward log entry; CreatedAt stays a nullable, unparsed string.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class LuckyWheelRewardLog(
    val Id: Long,
    val UserId: Long,
    val Type: Int,
    val Amount: Double,
    val CreatedAt: String?
)
