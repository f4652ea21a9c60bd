/*
 * Request model whose single field is the FAQ category to list.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

data class GetFaqListReq(
    val faqType: FAQType,
)
