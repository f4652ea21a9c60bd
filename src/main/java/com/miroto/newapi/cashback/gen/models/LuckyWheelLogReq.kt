/*
 * Paging parameters for a log query, compared and copied as a data class.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * 大转盘记录查询请求
 * 分页查询。
 */
public data class LuckyWheelLogReq(
    public val pageSize: Int,
    public val pageNum: Int
) {
    /**
     * Neither value is range-checked here; prints PageSize before PageNum.
     */
    override fun toString(): String = "LuckyWheelLogReq(" +
        "PageSize=$pageSize, " +
        "PageNum=$pageNum)"
}
