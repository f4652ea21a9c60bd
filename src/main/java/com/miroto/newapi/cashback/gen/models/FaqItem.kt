/*
 * Describes one FAQ entry: id and category are required, while title and content may be null.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.FAQType

data class FaqItem(
        val id: Long,
        val faqType: FAQType,
        val faqTitle: String?,
        val faqContent: String?
)
