package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 汇率结果项
data class FxCurrencyRateDto(
    val currencyCode: CurrencyCode,
    val currencyName: String?,
    val rate: Double,
)
