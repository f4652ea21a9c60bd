package com.miroto.newapi.cashback.gen.models

/**
 * Base fields are fixed to empty strings and false, so IsSuccess always reads false here.
 */
class BasePageRsp<BusinessParam>(Total: Long, HasNext: Boolean, Rows: Array<BusinessParam>? = null)
    : BaseRsp<BusinessParam>("", "", false, "", "", null) {
    var Total = Total
    var HasNext = HasNext
    var Rows = Rows
}
