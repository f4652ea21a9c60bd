package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

/*
表示提现阈值信息

*/

data class WithdrawThresholdInfo(
		val id:Int,//阈值ID
		val thresholdType:RewardCategory,
		val threshold:Int,//阈值
		val reachCount:Int,//已达成次数
		val amount:Double//阈值可以得到的金额
)
