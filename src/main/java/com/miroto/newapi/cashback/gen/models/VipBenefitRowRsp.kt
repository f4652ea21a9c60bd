package com.miroto.newapi.cashback.gen.models

/**
 * 单行权益
 */
data class VipBenefitRowRsp (
    val BenefitName: String?,
    val Description: String?,
    val Sort: Int,
    val Cells: List<VipBenefitCellRsp>
)
