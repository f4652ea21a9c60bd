package com.miroto.newapi.cashback.gen.models

/*
表示提现阈值相关信息

*/

data class WithdrawThresholdResult(
		val todayWithdrawCount:Int,//今天提现的次数
		val dailyWithdrawLimit:Int,//每日最大提现限制
		val thresholdInfos:List<WithdrawThresholdInfo>
)
