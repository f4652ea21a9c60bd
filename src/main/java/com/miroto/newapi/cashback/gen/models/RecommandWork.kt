package com.miroto.newapi.cashback.gen.models

/**
 * All four fields are nullable, so callers must handle missing values.
 */
data class RecommandWork(
    val AppIcon: String?,
    val Title: String?,
    val Desc: String?,
    val PacketName: String?,
)
