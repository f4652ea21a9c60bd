package com.miroto.newapi.cashback.gen.models

/*
微信支付统一下单结果

**注意：**
 除SpBillNo和Price外，剩下的字段都是官方微信支付的，具体使用可以查看中文开发文档
 
*/

data class WechatPayPreOrderRsp(
		val spBillNo:String?,//商户订单号
		val prepayId:String?,//微信支付内部订单号
		val appid:String?,//微信开放平台审核通过的应用APPID
		val partnerId:String?,//微信支付分配的商户号
		val `package`:String?,//API订单扩展字段
		val nonceStr:String?,
		val timeStamp:String?,//时间戳
		val sign:String?,//签名			
		val price:Long//订单价格
)
