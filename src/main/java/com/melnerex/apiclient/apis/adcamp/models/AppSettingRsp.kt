/*
 * Immutable record holding nullable string settings, a flag grouped with two nullable strings, a
 * DataState and an Int; equals, hashCode and copy are generated.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.DataState

data class AppSettingRsp(
    val EnName: String?,
    val PackName: String?,
    val WeChatAppId: String?,
    val WeChatAppSecret: String?,
    val QqAppId: String?,
    val QqAppSecret: String?,
    val PushAppKey: String?,

    val IsUseSharingAssistant: Boolean,
    val SharingAssistantPackName: String?,
    val SharingAssistantDowUrl: String?,

    val State: DataState,
    val GoldToRmb: Int

)
