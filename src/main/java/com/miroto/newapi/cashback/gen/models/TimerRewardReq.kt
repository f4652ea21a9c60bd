/*
 * Request holding two nullable token strings, a drama id, integer source type and time counters,
 * plus an integer index list.
 */
package com.miroto.newapi.cashback.gen.models

data class TimerRewardReq (
  val dramaRunningToken: String?,
  val dramaRewardToken: String?,
  val dramaId: Long,
  val srcType: Int,
  val accumulatedTime: Int,
  val watchedTime: Int,
  val dramaIndex: List<Int>,
)
