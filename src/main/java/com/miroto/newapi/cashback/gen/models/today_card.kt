package com.miroto.newapi.cashback.gen.models

/*
TargetDate    日期字符串
Title         标题
Content       内容 
ImgUrl        显示的图像链接
OrderNum      显示顺序

*/

data class today_card(
		val targetDate:String?,
		val title:String?,
		val content:String?,
		val imgUrl:String?,
		val orderNum:Int
)
