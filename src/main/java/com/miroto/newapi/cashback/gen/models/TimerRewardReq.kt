package com.miroto.newapi.cashback.gen.models

/**
 * Only the two token strings may be null; DramaIndex may be empty.
 */
data class TimerRewardReq (
  val DramaRunningToken: String?,
  val DramaRewardToken: String?,
  val DramaId: Long,
  val SrcType: Int,
  val AccumulatedTime: Int,
  val WatchedTime: Int,
  val DramaIndex: List<Int>,
)
