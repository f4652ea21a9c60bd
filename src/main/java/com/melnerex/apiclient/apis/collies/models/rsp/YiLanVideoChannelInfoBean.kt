/*
 * Holds one video channel's display name and channel id, both non-null.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

data class YiLanVideoChannelInfoBean(
    val DisplayName: String,
    val ChannelId: String
)
