/*
 * Request holding only a non-null integer limit, so data-class equality compares just that.
 */
package com.miroto.newapi.cashback.gen.models

data class TodayCardReq (
  val limit: Int,
)
