package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 汇率结果项
data class FxCurrencyRateDto(
    val CurrencyCode: CurrencyCode,
    val CurrencyName: String?,
    val Rate: Double,
)
