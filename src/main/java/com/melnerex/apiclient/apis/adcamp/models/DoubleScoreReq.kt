package com.melnerex.apiclient.apis.adcamp.models

/**
 * 双倍积分奖励入参
 */
data class DoubleScoreReq(
  /**
 *积分值
 */
  val Score: Int,

)
