/*
 * Holds one account flow record; the time and reason may be null, while the amount and flow type
 * are always present.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.FlowType

data class UserFlowAmountListRsp(
    val Id: Long,
    //用户id
    val UserId: Long,
    //添加时间
    val AddTime: String?,
    //变更前金额
    val OnPrice: Double,
    //操作原因
    val Reason: String?,
    //账号流水类型
    val FlowType: FlowType
)
