package com.melnerex.apiclient.apis.adcamp.models

/**
 * 双倍在线奖励入参
 */
data class DoubleChineseOnlineRewardReq(
  /**
 *奖励记录的Id
 */
  val Id: String?,

)
