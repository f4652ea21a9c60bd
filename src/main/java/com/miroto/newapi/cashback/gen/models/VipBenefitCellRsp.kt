package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.LimitValue

/**
 * 单个权益的数值表述
 */
data class VipBenefitCellRsp (
    val limitValue: LimitValue,
    val displayValue: String?
)
