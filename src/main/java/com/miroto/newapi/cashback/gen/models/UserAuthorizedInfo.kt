package com.miroto.newapi.cashback.gen.models

/**
 * Only UserId is non-null, and the generated toString prints RealName and IdentityNum in full.
 */
data class UserAuthorizedInfo(
    val UserId: Long,
    val UserPhone: String?,
    val TaoBaoNick: String?,
    val TaoBaoOpenId: String?,
    val WeChatNick: String?,
    val WeChatOpenId: String?,
    val RealName: String?,
    val IdentityNum: String?
)
