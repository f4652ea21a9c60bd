/*
 * Immutable product record. price and originalPrice are whole numbers held as Long, with no unit
 * stated here; the text fields arrive already formatted and may be null. sort is a plain Int, and
 * this class applies no ordering.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 会员商品信息
 * 包含会员等级、价格、折扣、时长等商品详情。
 */
public data class MemberProductRsp(
    public val productId: Long,
    // 商品名称
    public val productName: String?,
    public val description: String?,
    // 商品价格
    public val price: Long,
    // 商品原价
    public val originalPrice: Long,
    // 折扣文案
    public val discountText: String?,
    // 时长文案
    public val durationText: String?,
    // 会员等级名称
    public val vipLevelName: String?,
    public val isLifetime: Boolean,
    public val isRecommend: Boolean,
    public val sort: Int
) {
    /**
     * Prints all eleven fields in declaration order with capitalized labels, so a price of 1990
     * shows as Price=1990 with no unit or formatting.
     */
    override fun toString(): String = "MemberProductRsp(" +
        "ProductId=$productId, " +
        "ProductName=$productName, " +
        "Description=$description, " +
        "Price=$price, " +
        "OriginalPrice=$originalPrice, " +
        "DiscountText=$discountText, " +
        "DurationText=$durationText, " +
        "VipLevelName=$vipLevelName, " +
        "IsLifetime=$isLifetime, " +
        "IsRecommend=$isRecommend, " +
        "Sort=$sort)"
}
