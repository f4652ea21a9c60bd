package com.miroto.newapi.cashback.gen.models

/**
 * Every field is nullable, so callers must handle any missing value.
 */
data class StrategyInfo (
  val CoverImgUrl: String?,
  val ContentUrl: String?,
  val Title: String?,
  val Content: String?,
)
