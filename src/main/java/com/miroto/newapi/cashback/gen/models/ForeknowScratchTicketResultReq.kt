/*
 * Request carrying a single non-null Int id as its only field.
 */
package com.miroto.newapi.cashback.gen.models

data class ForeknowScratchTicketResultReq(
    val id: Int
)
