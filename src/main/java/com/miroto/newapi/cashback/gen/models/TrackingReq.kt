/*
 * Request holding an optional tracking name and an optional parameter string.
 */
package com.miroto.newapi.cashback.gen.models

data class TrackingReq (
  val trackingName: String?,
  val trackingParam: String?,
)
