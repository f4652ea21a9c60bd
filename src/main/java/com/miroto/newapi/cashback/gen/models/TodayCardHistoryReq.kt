/*
 * Paging request that gives the page number and page size as plain integers.
 */
package com.miroto.newapi.cashback.gen.models

data class TodayCardHistoryReq (
  val pageNo: Int,
  val pageSize: Int,
)
