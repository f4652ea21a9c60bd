package com.melnerex.apiclient.apis.adcamp.models

/**
 * 获取反馈详情入参
 */
data class FeelBackDetailReq(
  /**
 *反馈Id
 */
  val Id: Long,

)
