/*
 * Selects one page of account flow entries, narrowed by a FlowShowType value.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FlowShowType

data class GetUserAccountFlowReq(
    val pageNum: Int,
    val pageSize: Int,
    val showType: FlowShowType,
)
