package com.miroto.newapi.cashback.gen.models

/**
 * Every field is nullable, and TargetDate is kept as a string, not parsed.
 */
data class TodayCard (
  val TargetDate: String?,
  val Title: String?,
  val Content: String?,
  val ImgUrl: String?,
  val Explain: String?,
)
