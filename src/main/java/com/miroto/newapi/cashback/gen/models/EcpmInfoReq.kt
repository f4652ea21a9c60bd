package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition

/*
 * 记录ecpm信息请求
 * Level: 等级
 * RequestId: 请求序列号
 * AdTrackPosition: 广告位置
 * SdkName: sdk名称
 * SlotId: 代码位
 * ECPM: ecpm
 * ReqBiddingType: 请求竞价类型
 * Extra: 其他信息
 */
data class EcpmInfoReq(
    val level: Int,
    val requestId: String?,
    val adTrackPosition: AdTrackPosition,
    val sdkName: String?,
    val slotId: String?,
    val ECPM: String?,
    val reqBiddingType: Int,
    val extra: String?,
)
