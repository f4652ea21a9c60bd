package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 批量汇率结果
data class FxBatchRatesResultDto(
    val baseCurrency: CurrencyCode,
    val updatedAt: String?,
    val rates: List<FxCurrencyRateDto>,
)
