package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 单笔货币换算结果
data class FxExchangeResultDto(
    val FromCurrency: CurrencyCode,
    val ToCurrency: CurrencyCode,
    val Amount: Double,
    val Rate: Double,
    val ConvertedAmount: Double,
    val UpdatedAt: String?,
)
