package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 单笔货币换算请求
data class FxExchangeRequestDto(
    val fromCurrency: CurrencyCode,
    val toCurrency: CurrencyCode,
    val amount: Double,
)
