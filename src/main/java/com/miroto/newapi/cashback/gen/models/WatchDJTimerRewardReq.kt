/*
 * Pairs a Long drama id with an integer source type; neither field is nullable.
 */
package com.miroto.newapi.cashback.gen.models

data class WatchDJTimerRewardReq (
    val dramaId: Long,
    val srcType: Int
)
