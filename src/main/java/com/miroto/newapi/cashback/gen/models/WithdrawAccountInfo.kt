package com.miroto.newapi.cashback.gen.models

/*
表示提现信息

*/

data class WithdrawAccountInfo(
		val aliPayAccount:String?,//支付宝ID
		val aliPayRealName:String?,//支付宝名字
		val aliPayIdentityNum:String?,//支付宝身份证号
		val weChatNickName:String?,//微信昵称
		val weChatAccount:String?,//微信号
		val weChatRealName:String?,//微信账号名字
		val weChatIdentityNum:String?
)
