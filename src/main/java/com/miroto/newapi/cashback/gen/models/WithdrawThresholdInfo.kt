package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.RewardCategory

/*
表示提现阈值信息

*/

data class WithdrawThresholdInfo(
		val Id:Int,//阈值ID
		val ThresholdType:RewardCategory,
		val Threshold:Int,//阈值
		val ReachCount:Int,//已达成次数
		val Amount:Double//阈值可以得到的金额
)
