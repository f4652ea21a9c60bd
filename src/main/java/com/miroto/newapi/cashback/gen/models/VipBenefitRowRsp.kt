package com.miroto.newapi.cashback.gen.models

/**
 * 单行权益
 */
data class VipBenefitRowRsp (
    val benefitName: String?,
    val description: String?,
    val sort: Int,
    val cells: List<VipBenefitCellRsp>
)
