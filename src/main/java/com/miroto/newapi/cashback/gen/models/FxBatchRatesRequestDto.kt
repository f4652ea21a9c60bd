package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

/**
 * 批量汇率查询请求
 */
data class FxBatchRatesRequestDto(
    val baseCurrency: CurrencyCode,
    val targetCurrencies: List<CurrencyCode>
)
