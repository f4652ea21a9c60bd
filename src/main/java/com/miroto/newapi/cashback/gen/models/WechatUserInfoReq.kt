package com.miroto.newapi.cashback.gen.models

/*
用于表示用户微信相关信息

*/

data class WechatUserInfoReq(
		val nickName:String?,//微信用户NickName
		val header:String?,//微信用户头像URL
		val openId:String?
)
