/*
 * Carries one flag for sharing the invitation address to WeChat friends.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SharedInvitationUrlReq(
    val IsSharedInvitationUrlToWechat: Boolean,//分享地址给微信好友
)
