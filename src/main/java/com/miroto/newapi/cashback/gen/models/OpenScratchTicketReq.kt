/*
 * Request value that pairs two integer fields with a nullable winning code.
 */
package com.miroto.newapi.cashback.gen.models

data class OpenScratchTicketReq(
    val id: Int,
    val type: Int,
    val winningCode: String?,
)
