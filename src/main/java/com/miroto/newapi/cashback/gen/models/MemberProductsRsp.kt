package com.miroto.newapi.cashback.gen.models

/**
 * All three lists are non-nullable, so absent data must arrive as empty lists.
 */
data class MemberProductsRsp(
    val Levels: List<VipLevelRsp>,
    val BenefitRows: List<VipBenefitRowRsp>,
    val Products: List<MemberProductRsp>
)
