package com.melnerex.apiclient.apis.adcamp.models

/**
 * 双倍转盘奖励入参
 */
data class DoubleLuckWheel3PrizeReq(
  /**
 * 限制key
 */
  val Key: Long,

)
