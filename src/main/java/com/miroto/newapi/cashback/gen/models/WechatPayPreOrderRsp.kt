package com.miroto.newapi.cashback.gen.models

/*
微信支付统一下单结果

**注意：**
 除SpBillNo和Price外，剩下的字段都是官方微信支付的，具体使用可以查看中文开发文档
 
*/

data class WechatPayPreOrderRsp(
		val SpBillNo:String?,//商户订单号
		val PrepayId:String?,//微信支付内部订单号
		val Appid:String?,//微信开放平台审核通过的应用APPID
		val PartnerId:String?,//微信支付分配的商户号
		val Package:String?,//API订单扩展字段
		val NonceStr:String?,
		val TimeStamp:String?,//时间戳
		val Sign:String?,//签名			
		val Price:Long//订单价格
)
