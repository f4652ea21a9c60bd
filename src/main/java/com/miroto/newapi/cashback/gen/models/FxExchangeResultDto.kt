package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 单笔货币换算结果
data class FxExchangeResultDto(
    val fromCurrency: CurrencyCode,
    val toCurrency: CurrencyCode,
    val amount: Double,
    val rate: Double,
    val convertedAmount: Double,
    val updatedAt: String?,
)
