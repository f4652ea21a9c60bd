/*
 * Immutable value type holding tag values per channel, with equality and copy generated by the
 * data class.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 各渠道的标签映射配置
 * Display、Pangle 为单个值，Baichuan 为列表。
 */
public data class JxTagMap(
    public val display: String?,
    public val pangle: String?,
    public val baichuan: List<String>
) {
    /**
     * Overrides only the text form, using capitalized labels; a null value prints as null and an
     * empty list as [].
     */
    override fun toString(): String = "JxTagMap(" +
        "Display=$display, " +
        "Pangle=$pangle, " +
        "Baichuan=$baichuan)"
}
