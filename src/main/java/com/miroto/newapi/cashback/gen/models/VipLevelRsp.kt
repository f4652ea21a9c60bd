package com.miroto.newapi.cashback.gen.models

/**
 * One VIP level. LevelName may be null, so callers need their own label.
 */
data class VipLevelRsp (
    val LevelName: String?,
    val LevelValue: Int,
    val Sort: Int
)
