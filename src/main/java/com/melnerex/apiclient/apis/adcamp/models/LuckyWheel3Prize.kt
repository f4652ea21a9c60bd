/*
 * Immutable value holding six prize fields; only Fragment may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class LuckyWheel3Prize (
    val Coins: Int,
    val Fragment:String?,
    val Position:Int,
    val TaskId:Int,
    val TaskType: Int,
    val Type:Int
)
