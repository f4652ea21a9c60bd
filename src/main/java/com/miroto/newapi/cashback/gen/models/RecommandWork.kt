/*
 * Immutable record of four nullable strings, so any of them, including the title, may be absent.
 */
package com.miroto.newapi.cashback.gen.models

data class RecommandWork(
    val appIcon: String?,
    val title: String?,
    val desc: String?,
    val packetName: String?,
)
