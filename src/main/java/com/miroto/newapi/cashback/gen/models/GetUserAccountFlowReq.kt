package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FlowShowType

/**
 * ShowType is required; nothing here bounds the paging values.
 */
data class GetUserAccountFlowReq(
    val PageNum: Int,
    val PageSize: Int,
    val ShowType: FlowShowType,
)
