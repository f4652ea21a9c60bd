package com.miroto.newapi.cashback.gen.models

/*
表示提现信息

*/

data class WithdrawAccountInfo(
		val AliPayAccount:String?,//支付宝ID
		val AliPayRealName:String?,//支付宝名字
		val AliPayIdentityNum:String?,//支付宝身份证号
		val WeChatNickName:String?,//微信昵称
		val WeChatAccount:String?,//微信号
		val WeChatRealName:String?,//微信账号名字
		val WeChatIdentityNum:String?
)
