/*
 * Request body for an automatic backup, holding one nullable file string.
 */
package com.miroto.newapi.cashback.gen.models

data class AutoBackUpReq (
        val file:String?
)
