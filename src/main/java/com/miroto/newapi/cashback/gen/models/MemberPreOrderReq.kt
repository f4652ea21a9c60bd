/*
 * Single-field request carrying a product id; equality and copy come from the data class.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 预创建订单请求
 * 传入会员商品ID。
 */
public data class MemberPreOrderReq(
    // 会员商品ID
    public val productId: Long
) {
    /**
     * The printed label is capitalized as ProductId.
     */
    override fun toString(): String = "MemberPreOrderReq(" +
        "ProductId=$productId)"
}
