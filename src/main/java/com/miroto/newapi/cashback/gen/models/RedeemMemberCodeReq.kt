/*
 * Carries one nullable code string, so a missing code stays representable.
 */
package com.miroto.newapi.cashback.gen.models

data class RedeemMemberCodeReq(
    val code: String?
)
