/*
 * Request body that identifies the redeem activity to claim by its Long id.
 */
package com.miroto.newapi.cashback.gen.models

data class ClaimRedeemActivityReq (val activityId: Long)
