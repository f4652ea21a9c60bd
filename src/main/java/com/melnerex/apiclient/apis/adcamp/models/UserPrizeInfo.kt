/*
 * Holds nullable fragment and last video time text, plus integer lottery count and seconds.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserPrizeInfo(
    val Fragment : String?,
    val LotteryCount: Int,
    val Seconds: Int,
    val LastWatchVideoTime: String?
)
