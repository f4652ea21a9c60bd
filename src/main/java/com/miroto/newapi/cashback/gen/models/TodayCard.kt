/*
 * Card value made of five nullable strings, with the target date stored as text.
 */
package com.miroto.newapi.cashback.gen.models

data class TodayCard (
  val targetDate: String?,
  val title: String?,
  val content: String?,
  val imgUrl: String?,
  val explain: String?,
)
