package com.miroto.newapi.cashback.gen.models

/**
 * 大转盘奖品信息 DTO
 */
public data class LuckyWheelPrizeDto(
    public val Id: Long,
    // 奖品类型
    public val Type: Int,
    public val Amount: Double,
    public val CreatedAt: String?
) {
    /**
     * Amount prints as a Double, so 5 shows as 5.0.
     */
    override fun toString(): String = "LuckyWheelPrizeDto(" +
        "Id=$Id, " +
        "Type=$Type, " +
        "Amount=$Amount, " +
        "CreatedAt=$CreatedAt)"
}
