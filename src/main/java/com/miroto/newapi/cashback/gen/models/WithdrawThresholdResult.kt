package com.miroto.newapi.cashback.gen.models

/*
表示提现阈值相关信息

*/

data class WithdrawThresholdResult(
		val TodayWithdrawCount:Int,//今天提现的次数
		val DailyWithdrawLimit:Int,//每日最大提现限制
		val ThresholdInfos:List<WithdrawThresholdInfo>
)
