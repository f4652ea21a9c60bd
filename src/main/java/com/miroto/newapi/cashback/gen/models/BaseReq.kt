package com.miroto.newapi.cashback.gen.models

/**
 * Only busParam is mutable; it stays null unless passed in or set later.
 */
data class BaseReq<BusinessParam>(
    val appPackageName: String,
    val appVer: Int,
    val deviceId: String,
    val osVer: String,
    val phoneBrand: String,
    val channelId: Int,
    val updateTime: String,
    val token: String,
    val userLv: Int,
    val cheatInfo: String? = null,
    var busParam: BusinessParam? = null
) {
}
