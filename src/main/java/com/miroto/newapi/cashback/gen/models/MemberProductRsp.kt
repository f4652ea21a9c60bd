package com.miroto.newapi.cashback.gen.models

/**
 * 会员商品信息
 * 包含会员等级、价格、折扣、时长等商品详情。
 */
public data class MemberProductRsp(
    public val ProductId: Long,
    // 商品名称
    public val ProductName: String?,
    public val Description: String?,
    // 商品价格
    public val Price: Long,
    // 商品原价
    public val OriginalPrice: Long,
    // 折扣文案
    public val DiscountText: String?,
    // 时长文案
    public val DurationText: String?,
    // 会员等级名称
    public val VipLevelName: String?,
    public val IsLifetime: Boolean,
    public val IsRecommend: Boolean,
    public val Sort: Int
) {
    /**
     * Prints every property in declaration order; a property added to the constructor will not
     * appear unless appended here. Null text fields print as null.
     */
    override fun toString(): String = "MemberProductRsp(" +
        "ProductId=$ProductId, " +
        "ProductName=$ProductName, " +
        "Description=$Description, " +
        "Price=$Price, " +
        "OriginalPrice=$OriginalPrice, " +
        "DiscountText=$DiscountText, " +
        "DurationText=$DurationText, " +
        "VipLevelName=$VipLevelName, " +
        "IsLifetime=$IsLifetime, " +
        "IsRecommend=$IsRecommend, " +
        "Sort=$Sort)"
}
