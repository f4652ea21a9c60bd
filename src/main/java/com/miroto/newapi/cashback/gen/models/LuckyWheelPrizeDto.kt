/*
 * Immutable record of one prize; createdAt is kept as raw text rather than a parsed time.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 大转盘奖品信息 DTO
 */
public data class LuckyWheelPrizeDto(
    public val id: Long,
    // 奖品类型
    public val type: Int,
    public val amount: Double,
    public val createdAt: String?
) {
    /**
     * Amount prints in Double's default form, so an amount of 5 shows as Amount=5.0.
     */
    override fun toString(): String = "LuckyWheelPrizeDto(" +
        "Id=$id, " +
        "Type=$type, " +
        "Amount=$amount, " +
        "CreatedAt=$createdAt)"
}
