/*
 * Holds a member-products response as three lists: levels, benefit rows and products.
 */
package com.miroto.newapi.cashback.gen.models

data class MemberProductsRsp(
    val levels: List<VipLevelRsp>,
    val benefitRows: List<VipBenefitRowRsp>,
    val products: List<MemberProductRsp>
)
