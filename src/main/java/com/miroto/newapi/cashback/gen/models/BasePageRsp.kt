/*
 * Paged response that reuses the BaseRsp envelope and adds mutable paging fields.
 */
package com.miroto.newapi.cashback.gen.models

class BasePageRsp<BusinessParam>(total: Long, hasNext: Boolean, rows: Array<BusinessParam>? = null)
    : BaseRsp<BusinessParam>("", "", false, "", "", null) {
    var total = total
    var hasNext = hasNext
    var rows = rows
}
