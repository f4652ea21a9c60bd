package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 批量汇率结果
data class FxBatchRatesResultDto(
    val BaseCurrency: CurrencyCode,
    val UpdatedAt: String?,
    val Rates: List<FxCurrencyRateDto>,
)
