package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.RewardArticleType

/**
 * 双倍奖励入参
 */
data class DoubleRewardReq(
  /**
 *文章类型
 */
  val ArticleType: RewardArticleType,

  /**
 *奖励数量
 */
  val Amount: Int,

)
