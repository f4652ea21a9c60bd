package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.CurrencyCode

// 单笔货币换算请求
data class FxExchangeRequestDto(
    val FromCurrency: CurrencyCode,
    val ToCurrency: CurrencyCode,
    val Amount: Double,
)
