/*
 * Data class of four nullable strings, so any of the four fields may be absent.
 */
package com.miroto.newapi.cashback.gen.models

data class StrategyInfo (
  val coverImgUrl: String?,
  val contentUrl: String?,
  val title: String?,
  val content: String?,
)
