/*
 * Holds one gold coin flow record whose before and after amounts are whole numbers (Long), unlike
 * the Double amount in UserFlowAmountListRsp.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.GoldFlowType

data class UserGoldCoinFlowAmountListRsp(
    val Id: Long,
    val AppId: Long,
    val UserId: Long,
    val OnPrice: Long,
    val AfterPrice: Long,
    val FlowType: GoldFlowType,
    val Reason: String?,
    val AddTime: String?
)
