package com.miroto.newapi.cashback.gen.models

/*
TargetDate    日期字符串
Title         标题
Content       内容 
ImgUrl        显示的图像链接
OrderNum      显示顺序

*/

data class today_card(
		val TargetDate:String?,
		val Title:String?,
		val Content:String?,
		val ImgUrl:String?,
		val OrderNum:Int
)
